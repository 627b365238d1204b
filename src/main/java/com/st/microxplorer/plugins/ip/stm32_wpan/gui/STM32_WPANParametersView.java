package com.st.microxplorer.plugins.ip.stm32_wpan.gui;

import com.st.microxplorer.plugins.ip.stm32_wpan.model.STM32_WPANParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * the stm32_wpan parameter tables: one table per tab, the parameter's name and its current value,
 * and the list of the parameters modified through them.
 */
public class STM32_WPANParametersView {

  // Storm parameter management layer
  private final STM32_WPANParamManager mclStm32WpanParamManager;

  /**
   * parameters edited in a table and not yet handled by the plugin
   */
  private final List<ParameterProperty> modifiedParameters = new ArrayList<>();

  /**
   * the models of the tables given out
   */
  private final List<ParametersTableModel> tableModels = new ArrayList<>();

  /**
   * @param manager
   *          the parameter manager that the tables show
   */
  public STM32_WPANParametersView(STM32_WPANParamManager manager) {
    mclStm32WpanParamManager = manager;
  }

  /**
   * @param key
   *          a duplicated tab's reference, or the title of a tab of the description
   * @param byTab
   *          as for STM32_WPANParamManager.getIpParameters(key, byTab)
   * @return a scrolled table of those parameters
   */
  public Component getTable(String key, boolean byTab) {
    ParametersTableModel tableModel = new ParametersTableModel(key, byTab);
    tableModels.add(tableModel);
    return new JScrollPane(new JTable(tableModel));
  }

  /**
   * @return a copy of the list of modified parameters
   */
  public List<ParameterProperty> getModifiedParameters() {
    return new ArrayList<>(modifiedParameters);
  }

  /**
   * removes handled parameters from the list of modified parameters.
   */
  public void removeModifiedParameters(List<ParameterProperty> handledParameters) {
    modifiedParameters.removeAll(handledParameters);
  }

  /**
   * every table given out shows the manager's current parameters and values again.
   */
  public void rebuild() {
    for (ParametersTableModel tableModel : tableModels) {
      tableModel.reload();
    }
  }

  /**
   * forgets the tables given out.
   */
  public void clearTables() {
    tableModels.clear();
  }

  /**
   * the parameters of a tab: their names, and their current values, which can be edited.
   */
  private class ParametersTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * the tab's key
     */
    private final String key;

    /**
     * true when the key is the title of a tab of the description
     */
    private final boolean byTab;

    /**
     * the rows
     */
    private List<Parameter> rows;

    ParametersTableModel(String key, boolean byTab) {
      this.key = key;
      this.byTab = byTab;
      rows = mclStm32WpanParamManager.getIpParameters(key, byTab);
    }

    /**
     * reads the rows from the manager again.
     */
    void reload() {
      rows = mclStm32WpanParamManager.getIpParameters(key, byTab);
      fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
      return rows.size();
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @Override
    public String getColumnName(int column) {
      return column == 0 ? "Parameter" : "Value";
    }

    @Override
    public Object getValueAt(int row, int column) {
      Parameter parameter = rows.get(row);
      return column == 0 ? parameter.getRefParameter().getName() : parameter.getCurrentValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      return column == 1;
    }

    /*
     * The edit is listed before the value is set, so the plugin finds it when the value's event
     * reaches it.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
      Parameter parameter = rows.get(row);
      modifiedParameters.add(new ParameterProperty(parameter, value));
      parameter.setCurrentValue(value.toString());
    }
  }
}
