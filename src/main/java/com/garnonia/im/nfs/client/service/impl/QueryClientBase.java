/*
 * Fetches stored files, or the URLs to reach them, over HTTP, configured through setters. Each
 * public method first calls init, which builds one IMClient from the current settings the first
 * time. The isSwitch setting picks the route: when it reads "true", the IMClient turns a file
 * index record into a download URL; otherwise a URL is built from a query server address and
 * UrlUtil. query and queryFileFromURL fetch that URL with up to three GET attempts and read the
 * body through readData, while queryURL only returns the URL.
 */
package com.garnonia.im.nfs.client.service.impl;

import com.garnonia.im.nfs.client.service.IQueryClient;
import com.pingan.cm.CMFileIndexDTO;
import com.pingan.cm.exception.IMClientException;
import com.pingan.cm.uploadclient.FileMatter;
import com.pingan.cm.uploadclient.IMClient;
import com.pingan.cm.util.UrlUtil;
import com.pingan.im.nfs.client.QueryClientFactory;
import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.service.impl.QueryClientImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryClientBase implements IQueryClient {
    /**
     * Built once by init from the fields below; null until a public method runs.
     */
    private IMClient  imClient=null;
    Log logger = LogFactory.getLog(QueryClientBase.class);
    private String uploadcenter=null;
    private String dowloadcenter=null;
    private String vuser=null;
    private String password=null;
    private String queryServerURL = null;
    /**
     * Read with Boolean.valueOf, so only "true" in any letter case selects the IMClient route;
     * null or any other text selects the query-server route.
     */
    private String isSwitch = "true";

    public String getDowloadcenter() {
        return dowloadcenter;
    }

    public void setDowloadcenter(String dowloadcenter) {
        this.dowloadcenter = dowloadcenter;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUploadcenter() {
        return uploadcenter;
    }

    public void setUploadcenter(String uploadcenter) {
        this.uploadcenter = uploadcenter;
    }

    public String getVuser() {
        return vuser;
    }

    public void setVuser(String vuser) {
        this.vuser = vuser;
    }

    public String getQueryServerURL() {
        return queryServerURL;
    }

    public void setQueryServerURL(String queryServerURL) {
        this.queryServerURL = queryServerURL;
    }

    public String getIsSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(String isSwitch) {
        this.isSwitch = isSwitch;
    }

    /**
     * Copies settings only while imClient is null, so setter calls after the first query, queryURL
     * or queryFileFromURL do not reach the client; setcyberarkpassword passes its password on
     * directly.
     */
    private void init(){
        if(imClient==null){
            imClient=new IMClient();
            imClient.setDowloadcenterURL(this.getDowloadcenter());
            imClient.setVuser(getVuser());
            imClient.setUploadcenterURL(getUploadcenter());
            imClient.setPassword(this.getPassword());
            imClient.setSwitch(Boolean.valueOf(getIsSwitch()));
            imClient.setQueryServerURL(this.getQueryServerURL());
        }
    }

    public byte[] query(String appName, long docId, int pageId, String path, int docNo,String appUserIP,String appUser,long createMS,long expireTime)
            throws IMClientException
    {
        init();
        byte[] data = null;
        GetMethod get = null;
        HttpClient httpclient = null;
        //首先判断docId是否为0，出现这种情况时，优先取docNo参数作为唯一识别号
        if(docId==0&&docNo>0&&docNo<1000000000000L){
            docId=docNo;
        }

        boolean switchflag=Boolean.valueOf(isSwitch);
        if(switchflag){
            CMFileIndexDTO fileIndexDTO=new CMFileIndexDTO();
            fileIndexDTO.setUniqueFileId(String.valueOf(docId));
            fileIndexDTO.setPageid(pageId);
            fileIndexDTO.setClientIp(appUserIP);
            fileIndexDTO.setCreateMS(createMS);
            fileIndexDTO.setExpireTime(expireTime);
            fileIndexDTO.setNqysUrl(path);
            fileIndexDTO.setAppName(appName);
            fileIndexDTO.setClientUser(appUser);
            // The IMClient turns the index record into the URL fetched below.
            String url= imClient.download(fileIndexDTO);
            //最多重试3次，失败后等待500毫秒
            for (int i = 0; i < 3; i++)
            {
                try
                {
                    httpclient = new HttpClient();
                    get = new GetMethod(url);

                    // Only a non-200 status leads to another try; an HttpException or IOException
                    // ends the method at once as IMClientException. After three non-200 answers
                    // data stays null and null is returned, and the 500 ms wait also follows the
                    // third failure.
                    int code = httpclient.executeMethod(get);
                    if (code == 200)
                    {
                        data = this.readData(get.getResponseBodyAsStream());
                        break;
                    }else{
                        try
                        {
                            Thread.sleep(500L);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }

                }
                catch (HttpException e)
                {
                    throw new IMClientException(e);
                }
                catch (IOException e)
                {
                    throw new IMClientException(e);
                }
                finally
                {

                    // Runs after every try, the successful one included, so each attempt's
                    // connection is released and idle connections closed before the next
                    // HttpClient is made.
                    if (get != null)
                    {
                        try
                        {
                            get.releaseConnection();
                        }
                        catch (Exception e)
                        {
                            logger.error("-------> Release HTTP connection exception:", e);
                        }
                    }
                    if (httpclient != null)
                    {
                        try
                        {
                            httpclient.getHttpConnectionManager().closeIdleConnections(0L);
                        }
                        catch (Exception e)
                        {
                            logger.error("-------> Close HTTP connection exception:", e);

                        }

                        httpclient = null;
                    }

                }

            }
            // Returning here keeps the query-server route below from running when the switch is
            // on.
            return data;
        }
        try{
            QueryClientFactory f=QueryClientFactory.getInstance();
            // The cast needs the factory's client to be a QueryClientImpl; that client's query
            // server URL, when non-empty, overrides this object's queryServerURL.
            QueryClientImpl client=(QueryClientImpl)f.getQueryClient();

            String queryserver=queryServerURL;
            if(client.getQueryServerURL()!=null&&!client.getQueryServerURL().equals(""))
                queryserver=client.getQueryServerURL();

            // The address is the chosen server, "?", and the parameters as UrlUtil builds them,
            // with docNo passed as text.
            String returnvalue = queryserver + "?" + UrlUtil.generateUrl(appName,docId,pageId,path,String.valueOf(docNo),appUserIP,appUser,createMS,expireTime);
            // Same three-try fetch as the switch route.
            for (int i = 0; i < 3; i++)
            {
                try
                {
                    httpclient = new HttpClient();
                    get = new GetMethod(returnvalue);

                    int code = httpclient.executeMethod(get);
                    if (code == 200)
                    {
                        data = this.readData(get.getResponseBodyAsStream());
                        break;
                    }else{
                        try
                        {
                            Thread.sleep(500L);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }

                }
                catch (HttpException e)
                {
                    throw new IMClientException(e);
                }
                catch (IOException e)
                {
                    throw new IMClientException(e);
                }
                finally
                {

                    if (get != null)
                    {
                        try
                        {
                            get.releaseConnection();
                        }
                        catch (Exception e)
                        {
                            logger.error("-------> Release HTTP connection exception:", e);
                        }
                    }
                    if (httpclient != null)
                    {
                        try
                        {
                            httpclient.getHttpConnectionManager().closeIdleConnections(0L);
                        }
                        catch (Exception e)
                        {
                            logger.error("-------> Close HTTP connection exception:", e);

                        }

                        httpclient = null;
                    }

                }

            }
        }catch(ClientServiceException e){
            // Also covers failures from getInstance and getQueryClient, keeping the original error
            // code.
            String errorCode = e.getErrorCode();
            throw new IMClientException(errorCode, e.getMessage(), e);
        }

        return data;
    }

    public FileMatter queryFileFromURL(String url)
            throws IMClientException
    {
        init();
        HttpClient httpClient = null;
        GetMethod get = null;
        byte[] data = null;
        String fileName = null;

        // Takes the text after the last "&docname=" up to the next "&":
        // "...?a=1&docname=x.pdf&b=2" yields "x.pdf". A docname that comes first after "?" is not
        // matched, so the default name applies.
        if (url.indexOf("&docname=") != -1) {
            String tmpUrl = StringUtils.substringAfterLast(url, "&docname=");
            if (tmpUrl.indexOf("&") != -1) {
                fileName = StringUtils.substringBefore(tmpUrl, "&");
            } else {
                fileName = tmpUrl;
            }
        }

        // Same three-try fetch as query; here a run of three failed answers surfaces as the
        // exception below instead of a null result.
        for (int i = 0; i < 3; i++) {
            try {
                httpClient = new HttpClient();
                get = new GetMethod(url);
                int code = httpClient.executeMethod(get);
                if(code==200){
                    data = readData(get.getResponseBodyAsStream());
                    break;
                }else{
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {}
                }
            } catch (HttpException e) {
                throw new IMClientException(e);
            } catch (IOException e) {
                throw new IMClientException(e);
            } finally {
                if (get != null) {
                    try {
                        get.releaseConnection();
                    } catch (Exception e) {
                        logger.error("-------> Release HTTP connection exception:", e);
                    }
                }
                if (httpClient != null) {
                    try {
                        httpClient.getHttpConnectionManager().closeIdleConnections(
                                0L);
                    } catch (Exception e) {
                        logger.error("-------> Close HTTP connection exception:", e);

                    }
                    httpClient = null;
                }
            }
        }

        if ((data == null) || (data.length == 0)) {
            throw new IMClientException(new StringBuffer().append("获取文件内容为null或长度为0，请检查传入的URL是否正常，url=").append(url).toString());
        }

        // The content and a one-entry metadata map keyed "fileName" form the result; without a
        // docname parameter the name falls back to "IMClient".
        HashMap map = new HashMap();
        FileMatter fileMatter = new FileMatter();
        fileMatter.setFileContent(data);
        if (fileName == null) {
            fileName = "IMClient";
        }
        map.put("fileName", fileName);
        fileMatter.setMetaData(map);
        return fileMatter;
    }

    /**
     * Builds the same URL that query would fetch, by the same two routes, but sends no HTTP
     * request.
     */
    public String queryURL(String appName, long docId, int pageId, String path, int docNo,String appUserIP,String appUser,long createMS,long expireTime)
            throws IMClientException
    {
        init();
        String returnvalue="";
        boolean switchflag=Boolean.valueOf(isSwitch);
        //docId为0时，取docNo(小于10^12)作为唯一识别号
        if(docId==0&&docNo>0&&docNo<1000000000000L){
            docId=docNo;
        }

        if(switchflag){
            CMFileIndexDTO fileIndexDTO=new CMFileIndexDTO();
            fileIndexDTO.setUniqueFileId(String.valueOf(docId));
            fileIndexDTO.setPageid(pageId);
            fileIndexDTO.setClientIp(appUserIP);
            fileIndexDTO.setCreateMS(createMS);
            fileIndexDTO.setExpireTime(expireTime);
            fileIndexDTO.setNqysUrl(path);
            fileIndexDTO.setAppName(appName);
            fileIndexDTO.setClientUser(appUser);
            returnvalue = imClient.download(fileIndexDTO);
        }else{

            try{
                QueryClientFactory f=QueryClientFactory.getInstance();
                QueryClientImpl client=(QueryClientImpl)f.getQueryClient();

                // Chooses the server as query does: the factory client's non-empty URL wins over
                // queryServerURL.
                String queryserver=queryServerURL;
                String cqueryserver = client.getQueryServerURL();
                if(cqueryserver!=null&&!cqueryserver.equals(""))
                    queryserver = cqueryserver;

                returnvalue = queryserver + "?" + UrlUtil.generateUrl(appName,docId,pageId,path,String.valueOf(docNo),appUserIP,appUser,createMS,expireTime);
            }catch(ClientServiceException e){
                String errorCode = e.getErrorCode();
                throw new IMClientException(errorCode, e.getMessage(), e);
            }

        }

        return returnvalue;
    }

    //读取输入流的全部内容，读完后关闭流
    private byte[] readData(InputStream ins)
            throws IOException
    {
        // buf collects the content and data holds one read of up to 2048 bytes. When a read would
        // overflow buf, it grows to the larger of double its size and the needed size: 2048 bytes
        // held plus a read of 1000 needs 3048, so buf becomes 4096.
        byte[] buf = new byte[2048];
        int count = 0;
        int len = 0;
        byte[] data = new byte[2048];
        byte[] result = null;

        try {
            while ((len = ins.read(data, 0, 2048)) != -1) {
                int newcount = count + len;

                if (newcount > buf.length) {
                    byte[] newbuf = new byte[Math.max(buf.length << 1, newcount)];

                    System.arraycopy(buf, 0, newbuf, 0, count);

                    buf = newbuf;
                }
                System.arraycopy(data, 0, buf, count, len);
                count = newcount;
            }

            // Trims to the exact byte count; an empty stream gives a zero-length array.
            result = new byte[count];
            System.arraycopy(buf, 0, result, 0, count);
        } finally {
            ins.close();
        }

        return result;
    }

    @Override
    public void setcyberarkpassword(String password) throws IMClientException {
        // The password is stored first so that init, if the client does not exist yet, builds it
        // with the new password; the call on imClient then hands it to an existing client as well.
        this.setPassword(password);
        init();
        imClient.setcyberarkpassword(password);
    }


}
