// Stand-in for the host program's code generator: not the host itself, only what the plug-in calls.
package com.st.microxplorer.codegenerator;

/**
 * An init function that the code generator writes for an IP.
 */
public class fctDefinition {

  /**
   * true while the function is static.
   */
  public boolean isStatic = true;

  /**
   * true while the function is called but not generated.
   */
  public boolean isNotGenerated = false;

  /**
   * the function's name, MX_&lt;IP&gt;_Init.
   */
  private final String functionName;

  /**
   * the driver, HAL or LL.
   */
  private String driver = "HAL";

  /**
   * true while the function's code is generated.
   */
  private boolean genCode = true;

  /**
   * @param functionName the function's name
   */
  public fctDefinition(String functionName) {
    this.functionName = functionName;
  }

  /**
   * @return the function's name
   */
  public String getFunctionName() {
    return functionName;
  }

  /**
   * @return the driver
   */
  public String getDriver() {
    return driver;
  }

  /**
   * @param driver the driver, HAL or LL
   */
  public void setDriver(String driver) {
    this.driver = driver;
  }

  /**
   * @param isStatic true for a static function
   */
  public void setIsStatic(boolean isStatic) {
    this.isStatic = isStatic;
  }

  /**
   * @param isNotGenerated true for a function that is called but not generated
   */
  public void setIsNotGenerated(boolean isNotGenerated) {
    this.isNotGenerated = isNotGenerated;
  }

  /**
   * @return true while the function's code is generated
   */
  public boolean isGenCode() {
    return genCode;
  }

  /**
   * @param genCode true to generate the function's code
   */
  public void setGenCode(boolean genCode) {
    this.genCode = genCode;
  }
}
