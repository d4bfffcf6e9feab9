/*
 * Lazily creates one shared factory that reads /JIMQueryClient.properties, checks that the
 * digest-service and query-server keys are present, and stores the query server URLs in static
 * fields. init also builds a JNDI environment from the four DigestService keys, which
 * createInitContext turns into an InitialContext. getQueryClient hands out a QueryClientImpl
 * carrying the stored query server URL. The constructor is private, so any caller holding a
 * factory got it from getInstance after init succeeded.
 */
package com.pingan.im.nfs.client;

import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.log.LogFactory;
import com.pingan.im.nfs.client.service.IQueryClient;
import com.pingan.im.nfs.client.service.impl.QueryClientImpl;
import com.pingan.im.nfs.common.ReturnCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * 创建IQueryClient对象
 */

public class QueryClientFactory {

	/**
	 * Assigned only after init completes, so a failed init leaves it null and the next getInstance
	 * call tries again.
	 */
	private static QueryClientFactory instance;

	public static String CONIFIG_FILE_NAME = "/JIMQueryClient.properties";
	
	/**
	 * Static and written by init; getQueryClient passes it to every client it creates.
	 */
	private static String queryServerURL = null;

    public static String queryServerLocalizer = null;
    
	private Properties environment = null;

	Logger logger = LogFactory.getLogger();

	private QueryClientFactory() {

	}

	/**
	 * synchronized so concurrent first callers cannot run init twice or receive a factory whose
	 * init has not finished.
	 */
	public static synchronized QueryClientFactory getInstance() throws ClientServiceException {
		if(instance != null) {
			return instance;
		}
		QueryClientFactory factory = new QueryClientFactory();
		factory.init();
		instance = factory;
		return instance;
	}

	private void init() throws ClientServiceException {
		Properties prop = new Properties();
		InputStream in = null;
		try {
			in = this.getClass().getResourceAsStream(CONIFIG_FILE_NAME);
			if (in == null) {
				throw new ClientServiceException(ReturnCode.CONFIG_ACCESS_ERROR, new StringBuffer().append(" can not find config file ")
					.append(CONIFIG_FILE_NAME).append(" in classpath").toString());
			}

			prop.load(in);

			String ctxFactory = prop.getProperty("DigestService.INITIAL_CONTEXT_FACTORY");
			String providerURL = prop.getProperty("DigestService.PROVIDER_URL");
			String secPrincipal = prop.getProperty("DigestService.SECURITY_PRINCIPAL");
			String secCredentials = prop.getProperty("DigestService.SECURITY_CREDENTIALS");
			String sURL = prop.getProperty("IM.QueryServer.url");
			String localizerURL = prop.getProperty("IM.QueryServer.Localizer.url");
			// Only absent keys are rejected; a key written as "key=" yields an empty string and
			// passes this check.
			if (ctxFactory == null || providerURL == null || secPrincipal == null || secCredentials == null) {
				throw new ClientServiceException(ReturnCode.CONFIG_PARAM_ERROR, " DigestService configuration should not be empty");
			}
			if (sURL == null) {
				throw new ClientServiceException(ReturnCode.CONFIG_PARAM_ERROR, " QueryServer.url should not be empty");
			}
			if (localizerURL == null) {
				throw new ClientServiceException(ReturnCode.CONFIG_PARAM_ERROR, " IM.QueryServer.Localizer.url should not be empty");
			}
			// Assigned only after every check has passed, so a configuration error leaves the
			// previous values unchanged.
			queryServerURL = sURL;
			queryServerLocalizer = localizerURL;


			environment = new Properties();
			environment.put(Context.INITIAL_CONTEXT_FACTORY, ctxFactory);
			environment.put(Context.PROVIDER_URL, providerURL);
			environment.put(Context.SECURITY_PRINCIPAL, secPrincipal);
			environment.put(Context.SECURITY_CREDENTIALS, secCredentials);

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.CONFIG_ACCESS_ERROR, " read config file error", e);

		} catch (ClientServiceException e) {
			// Rethrown as is so the generic catch below does not wrap its specific return code in
			// a second exception.
			throw e;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new ClientServiceException(e);
		} finally {
			// Runs on success and on every exception path, so the stream is always released.
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private Context createInitContext() throws NamingException {
		return new InitialContext(environment);
	}


	/**
	 * Each call builds a new client; none is cached or shared between callers.
	 */
	public IQueryClient getQueryClient() throws ClientServiceException {
		QueryClientImpl client = null;

		Context ctx = null;
		try {
			client = new QueryClientImpl();
            client.setQueryServerURL(queryServerURL);
		} finally {
			if(ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
		return client;
	}
}
