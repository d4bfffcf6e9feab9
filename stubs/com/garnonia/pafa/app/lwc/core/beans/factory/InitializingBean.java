/*
 * Stand-in for the InitializingBean interface of the PAFA container, which no registry serves:
 * the container calls afterPropertiesSet() once the bean's properties are set.
 */
package com.garnonia.pafa.app.lwc.core.beans.factory;

public interface InitializingBean {

	public void afterPropertiesSet() throws Exception;
}
