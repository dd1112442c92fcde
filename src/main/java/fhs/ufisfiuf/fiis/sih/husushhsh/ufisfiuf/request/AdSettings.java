/*
 * Loads a paged ad result for a request body, first offering a locally cached copy and going to
 * the network unless that copy is under an hour old. load stamps the start time, tries
 * loadFromCache, checks connectivity and the body, then enqueues the request. handleResponse later
 * turns the HTTP response into a Result or an ErrorCode. Each outcome it handles reaches the
 * callback and recordStat, which reports the time elapsed since load under statTag. Setters must
 * run before load, because load and the response handler read these fields when they execute.
 */
package fhs.ufisfiuf.fiis.sih.husushhsh.ufisfiuf.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.sdk.core.base.net.FilterManager;
import app.sdk.core.base.net.FilterManager.Response;
import app.sdk.core.base.net.StreamReader;
import com.app.store.client.common.cache.CacheManager;
import app.sdk.core.base.feature.content.data.CacheStore;
import app.sdk.core.base.feature.content.data.DownloadReporter;
import app.sdk.core.base.feature.content.data.RequestExecutor;
import app.sdk.core.base.feature.content.status.ErrorCode;
import app.sdk.core.base.feature.content.model.AdResult;
import app.sdk.core.base.feature.content.model.AdResult.Result;
import app.sdk.core.base.feature.content.model.callback.ResultCallback;
import app.sdk.core.base.feature.content.parser.DataParser;

import common.util.network.state.NetworkState;

import org.json.JSONObject;

/**
 * One instance carries the state of one request, and each load call overwrites startTime, so
 * overlapping loads on one instance report mixed durations.
 */
public final class AdSettings {
    public final Context context;
    public String cacheKey;
    public boolean cacheEnabled;
    public boolean useCache;
    public DataParser dataParser;
    public String statTag;
    //请求开始时间
    public long startTime;

    public AdSettings(Context context) {
        this.context = context;
    }

    public final void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public final void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public final void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public final void setDataParser(DataParser dataParser) {
        this.dataParser = dataParser;
    }

    public final void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    /**
     * The cache is consulted before connectivity, so a fresh cached copy is served even offline.
     * Offline with an empty body reports CODE_NO_NETWORK, because connectivity is checked first.
     */
    public final void load(final String requestUrl, String body,final ResultCallback<AdResult.Result> solidCaseCallback) {
        //记录请求开始时间
        startTime = System.currentTimeMillis();
        // loadFromCache returns true only for a copy at most one hour old. A stale copy is still
        // handed to onCached, and the network request then follows.
        if(useCache && loadFromCache(solidCaseCallback)){ return; }
        if(!cacheEnabled){ boolean useCache = this.useCache; }
        if(!NetworkState.isConnected(context)){
            notifyError(ErrorCode.CODE_NO_NETWORK,null,solidCaseCallback);
            return;
        }
        if(TextUtils.isEmpty(body)){
            notifyError(ErrorCode.CODE_REQUEST_ERROR,null,solidCaseCallback);
            return;
        }
        RequestExecutor.Companion.getInstance()
                .enqueue(requestUrl, body, response -> handleResponse(AdSettings.this,solidCaseCallback,requestUrl,response), 1);
    }

    /**
     * Checks the HTTP status first and then the JSON code field. Page size and request error codes
     * map to their own ErrorCode, and any other non-success code maps to
     * CODE_RESPONSE_SERVICE_ERROR. A null response gets no callback, no stat and no filter
     * removal.
     */
    public static final void handleResponse(AdSettings settings,final ResultCallback<Result> solidCaseCallback, final String requestUrl, Response response) {
        if (response != null) {
            try {
                if(response.code != 200){
                    settings.notifyError(ErrorCode.CODE_RESPONSE_NOT_OK,response,solidCaseCallback);
                }else {
                    String strJson = StreamReader.readToString(response.body);
                    if(!TextUtils.isEmpty(strJson)){
                        JSONObject jsonObject = new JSONObject(strJson);
                        // getInt and getString throw when code or message is missing or not
                        // convertible, and the catch below then reports CODE_UN_KNOW.
                        int code = jsonObject.getInt("code");
                        String errorMsg = jsonObject.getString("message");

                        if(code == ErrorCode.CODE_SUCCESS.getCode()){
                            Result result = new Result();
                            result.setCode(code);
                            JSONObject objData = jsonObject.optJSONObject("data");
                            if(objData != null){
                                result.setPageSize(objData.optInt("pageSize"));
                                result.setTotalCount(objData.optInt("totalCount"));
                                result.setCurrentPageNo(objData.optInt("currentPageNo"));
                                if(!settings.isCacheEnabled()){
                                    CacheStore.INSTANCE.save(settings.getContext(),settings.getCacheKey(),strJson);
                                }
                            }

                            // The parser receives the whole response object rather than just data.
                            // With no parser set, the Result carries null data.
                            result.setData(settings.dataParser == null ? null : settings.dataParser.parse(jsonObject, true));
                            solidCaseCallback.onSuccess(result);

                            //记录耗时等信息
                            settings.recordStat("200",null);

                        }else if(code == ErrorCode.CODE_PAGE_SIZE_ERROR.getCode()){
                            settings.notifyError(ErrorCode.CODE_PAGE_SIZE_ERROR,null,solidCaseCallback);
                        }else if(code == ErrorCode.CODE_REQUEST_ERROR.getCode()){
                            settings.notifyError(ErrorCode.CODE_REQUEST_ERROR,null,solidCaseCallback);
                        }
                        else {
                            settings.notifyError(ErrorCode.CODE_RESPONSE_SERVICE_ERROR,null,solidCaseCallback);
                        }
                    }else{
                        // An empty body counts as not OK but passes a null response, so the stat
                        // carries no HTTP code.
                        settings.notifyError(ErrorCode.CODE_RESPONSE_NOT_OK,null,solidCaseCallback);
                    }
                }
            }catch (Exception e){
                response.error = e.toString();
                settings.notifyError(ErrorCode.CODE_UN_KNOW,response,solidCaseCallback);
            }finally {
                // Runs for every non-null response, failures included, so the URL leaves
                // FilterManager whatever the outcome.
                FilterManager.getInstance().remove(requestUrl);
            }
        }

    }

    /**
     * The stat is recorded before onError, so the reported duration stops before the caller's
     * handler runs.
     */
    public final void notifyError(ErrorCode errorCode, Response response, ResultCallback<Result> solidCaseCallback) {
        recordStat(String.valueOf(errorCode.getCode()),response);
        solidCaseCallback.onError(errorCode);
    }

    /**
     * Valid means a positive timestamp at most 3,600,000 ms old. Saved 30 minutes ago gives an age
     * of 1,800,000 and returns true. Saved two hours ago still calls onCached with cached false,
     * then returns false. Parse errors are swallowed, so onCached may get a partly filled Result.
     */
    public final boolean loadFromCache(final ResultCallback<Result> solidCaseCallback){
        long cacheTime = CacheStore.INSTANCE.getTime(context,cacheKey);
        if(cacheTime <= -1){
            return false;
        }
        //缓存是否有效
        boolean validCache = cacheTime > 0 && (System.currentTimeMillis() - cacheTime) <= (1 * 60 * 60 * 1000);
        final String strData = CacheManager.getInstance(context).getString(cacheKey);
        if(strData == null){
            return false;
        }
        final Result mResult = new Result();
        try {
            JSONObject jsonObj = new JSONObject(strData);
            mResult.setCode(jsonObj.getInt("code"));
            JSONObject objData = jsonObj.optJSONObject("data");
            if(objData != null){
                mResult.setPageSize(objData.optInt("pageSize"));
                mResult.setTotalCount(objData.optInt("totalCount"));
                mResult.setCurrentPageNo(objData.optInt("currentPageNo"));
            }
            mResult.setData(this.dataParser == null ? null : this.dataParser.parse(jsonObj, false));
        }catch (Exception e){

        }
        mResult.setCached(validCache);
        solidCaseCallback.onCached(mResult);
        return validCache;
    }

    /**
     * Duration runs from the startTime set in load. Without a response, the HTTP code and error
     * text go out as null.
     */
    public final void recordStat(String code,Response response){
        boolean isDebug = context instanceof Activity;
        DownloadReporter
                .report(statTag,code,response == null ? null : response.code,(System.currentTimeMillis() - startTime),response == null ? null : response.error);
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public final Context getContext() {
        return context;
    }
}
