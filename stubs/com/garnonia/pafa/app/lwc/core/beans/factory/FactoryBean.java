/*
 * Stand-in for the FactoryBean interface of the PAFA container, which no registry serves:
 * only the members that IMClientPafaFactory and QueryClientBase implement.
 */
package com.garnonia.pafa.app.lwc.core.beans.factory;

public interface FactoryBean {

	public Object getObject() throws Exception;

	public Class getObjectType();

	public boolean isSingleton();
}
