/*
 * Command-line entry that builds a QueryClientBase and casts the object from its getObject method
 * to IQueryClient.
 */
package com.pingan.cm.uploadclient;

import com.garnonia.im.nfs.client.service.IQueryClient;
import com.pingan.im.nfs.client.service.impl.QueryClientBase;

public class ClientTest
{
  public static void main(String[] args) throws Exception {
	  QueryClientBase queryClientBase = new QueryClientBase();
	  
	  IQueryClient queryClient = (IQueryClient) queryClientBase.getObject();
  }
}
