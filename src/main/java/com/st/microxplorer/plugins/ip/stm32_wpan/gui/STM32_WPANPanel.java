package com.st.microxplorer.plugins.ip.stm32_wpan.gui;

import com.st.microxplorer.plugins.ip.stm32_wpan.STM32_WPAN;
import com.st.microxplorer.plugins.ip.stm32_wpan.model.STM32_WPANParamManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * the stm32_wpan main panel: the tabs of the description, then the duplicated tabs (BLE services or
 * Zigbee endpoints).
 */
public class STM32_WPANPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  // Storm parameter management layer
  private final transient STM32_WPANParamManager mclStm32WpanParamManager;

  // parameter list
  private final transient STM32_WPANParametersView mclStm32WpanParametersView;

  /**
   * the tabs
   */
  private final JTabbedPane tabbedPane = new JTabbedPane();

  /**
   * the titles of the tabs of the description that are shown, in the description's order
   */
  private final List<String> descriptionTabs = new ArrayList<>();

  /**
   * brings the copies in line with the counts and builds the tabs.
   * 
   * @param plugin
   *          the plugin that shows the panel
   * @param manager
   *          the parameter manager
   * @param view
   *          the parameter tables
   */
  public STM32_WPANPanel(STM32_WPAN plugin, STM32_WPANParamManager manager,
      STM32_WPANParametersView view) {
    super(new BorderLayout());
    mclStm32WpanParamManager = manager;
    mclStm32WpanParametersView = view;
    add(tabbedPane, BorderLayout.CENTER);
    mclStm32WpanParamManager.updateDuplicationParameters(mclStm32WpanParamManager);
    buildTabs();
  }

  /**
   * one tab per tab of the description that has parameters to show, then the duplicated tabs.
   */
  private void buildTabs() {
    tabbedPane.removeAll();
    descriptionTabs.clear();
    mclStm32WpanParametersView.clearTables();
    for (String title : mclStm32WpanParamManager.getTabNames()) {
      if (!mclStm32WpanParamManager.getIpParameters(title, true).isEmpty()) {
        descriptionTabs.add(title);
        tabbedPane.addTab(title, mclStm32WpanParametersView.getTable(title, true));
      }
    }
    for (int tab = 1; tab <= mclStm32WpanParamManager.getNbDuplicatedTab(); tab++) {
      addDuplicatedTab(tab);
    }
  }

  /**
   * adds the duplicated tab of that number, titled by its reference until the tabs are titled.
   */
  private void addDuplicatedTab(int tab) {
    String reference = mclStm32WpanParamManager.getTabReference(tab);
    tabbedPane.addTab(reference, mclStm32WpanParametersView.getTable(reference, false));
  }

  /**
   * brings the copies in line with the counts, builds every tab again and titles them.
   */
  public void update() {
    mclStm32WpanParamManager.updateDuplicationParameters(mclStm32WpanParamManager);
    // the tables are built anew, so they already show the current values
    buildTabs();
    updateTabNames();
  }

  /**
   * titles the tabs: the description's with ZIGBEE replaced by THREAD while THREAD is enabled, a
   * service's with its long name, an endpoint's with its ID.
   */
  public void updateTabNames() {
    boolean thread = STM32_WPANConstants.ENABLED.equals(
        mclStm32WpanParamManager.getParameterValue(STM32_WPANConstants.THREAD));
    for (int index = 0; index < descriptionTabs.size(); index++) {
      String title = descriptionTabs.get(index);
      tabbedPane.setTitleAt(index, thread ? title.replace(STM32_WPANConstants.ZIGBEE, STM32_WPANConstants.THREAD) : title);
    }
    for (int index = descriptionTabs.size(); index < tabbedPane.getTabCount(); index++) {
      int tab = index - descriptionTabs.size() + 1;
      String reference = mclStm32WpanParamManager.getTabReference(tab);
      String title = reference.startsWith(STM32_WPANConstants.ENDPOINT)
          ? mclStm32WpanParamManager.getEndpointTabName(tab)
          : mclStm32WpanParamManager.getParameterValue(reference + STM32_WPANConstants.LONG_NAME);
      if (title != null) {
        tabbedPane.setTitleAt(index, title);
      }
    }
  }

  /**
   * the tab titled previous is titled current.
   */
  public void updateTabNames(String current, String previous) {
    int index = tabbedPane.indexOfTab(previous);
    if (index >= 0) {
      tabbedPane.setTitleAt(index, current);
    }
  }

  /**
   * has the manager add or remove the copies, then adds the tabs oldNb+1..newNb or removes the tabs
   * newNb+1..oldNb, and titles them.
   */
  public void manageDuplicatedTabs(int oldNb, int newNb, STM32_WPANParamManager manager) {
    manager.updateDuplicationParameters(manager);
    for (int tab = oldNb + 1; tab <= newNb; tab++) {
      addDuplicatedTab(tab);
    }
    for (int tab = oldNb; tab > newNb && tabbedPane.getTabCount() > descriptionTabs.size(); tab--) {
      tabbedPane.remove(tabbedPane.getTabCount() - 1);
    }
    updateTabNames();
  }

  /**
   * the parameters take back the values of the manager's last snapshot, without events, and the
   * duplicated tabs follow the restored count.
   */
  public void MainPanelActionRestorePerformed() {
    mclStm32WpanParamManager.restoreSavedParameters();
    manageDuplicatedTabs(mclStm32WpanParamManager.getOldNbDuplicatedTab(),
        mclStm32WpanParamManager.getNbDuplicatedTab(), mclStm32WpanParamManager);
    mclStm32WpanParamManager.setOldNbDuplicatedTab(mclStm32WpanParamManager.getNbDuplicatedTab());
    mclStm32WpanParametersView.rebuild();
  }

  /**
   * removes the tabs and lets the view drop their tables.
   */
  public void cleanUp() {
    tabbedPane.removeAll();
    descriptionTabs.clear();
    mclStm32WpanParametersView.clearTables();
  }
}
