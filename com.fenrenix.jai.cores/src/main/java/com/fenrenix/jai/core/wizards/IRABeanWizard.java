package com.fenrenix.jai.core.wizards;

/**
 * A resource adapter wizard for a bean: its pages read each other's choices through it.
 */
public interface IRABeanWizard {

	BeanListPage getBeanPage();

	ConnectionInfoPage getConnectionPage();
}
