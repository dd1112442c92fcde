/*
 * Loads one page of a classification listing, with its name, banner, author and parent name,
 * serving a cached copy when one is fresh and otherwise posting the request body. load stamps
 * startTime, tries the cache when both cacheEnabled and useCache are set, checks connectivity and
 * the body, and enqueues the request. handleResponse maps the HTTP status and the JSON code to a
 * Result or an ErrorCode. It stores successful response text under cacheKey unless caching is
 * disabled or preferCache is set. recordStat reports the elapsed time under statTag for each
 * outcome it is given.
 */
package fhs.ufisfiuf.fiis.sih.husushhsh.ufisfiuf.request;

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
import app.sdk.core.base.feature.content.model.ClassifyResult.Result;
import app.sdk.core.base.feature.content.model.callback.ResultCallback;
import app.sdk.core.base.feature.content.parser.DataParser;

import common.util.network.state.NetworkState;

import org.json.JSONObject;

/**
 * Holds the settings and timing of one request, and load overwrites startTime, so one instance
 * should not drive overlapping loads.
 */
public final class ClassifyRequest {
    public final Context context;
    public String cacheKey;
    public boolean cacheEnabled;

    public boolean useCache;

    /**
     * 为true时请求结果不写入缓存
     */
    public boolean preferCache;
    public DataParser dataParser;
    public String statTag;
    //请求开始时间
    public long startTime;

    public ClassifyRequest(Context context) {
        this.context = context;
        // Caching is on by default here, so the cache read only also needs useCache, and the cache
        // write only needs preferCache to stay false.
        this.cacheEnabled = true;
    }

    public final void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public final void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public final void setPreferCache(boolean preferCache) {
        this.preferCache = preferCache;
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

    public final void load(final String requestUrl, String body, final ResultCallback<Result> solidCaseCallback) {
        //记录请求开始时间
        startTime = System.currentTimeMillis();
        // Reading the cache needs both flags, and it comes before the connectivity check so a
        // fresh copy is served offline. A stale copy is delivered through onCached and the request
        // still proceeds.
        if(cacheEnabled && useCache && loadFromCache(solidCaseCallback)){ return; }
        if(!preferCache){ boolean useCache = this.useCache; }
        if(!NetworkState.isConnected(context)){
            notifyError(ErrorCode.CODE_NO_NETWORK,null,solidCaseCallback);
            return;
        }
        if(TextUtils.isEmpty(body)){
            notifyError(ErrorCode.CODE_REQUEST_ERROR,null,solidCaseCallback);
            return;
        }

        // The lambda captures this instance, so handleResponse reads the cache settings and parser
        // as they stand when the response arrives.
        RequestExecutor.Companion.getInstance()
                .enqueue(requestUrl, body, response -> handleResponse(ClassifyRequest.this,solidCaseCallback,requestUrl,response), 1);
    }

    /**
     * Only HTTP 200 with a JSON code equal to CODE_SUCCESS builds a Result. Any other JSON code
     * without its own branch becomes CODE_RESPONSE_SERVICE_ERROR. A null response produces no
     * callback, no stat and no filter removal.
     */
    public static final void handleResponse(ClassifyRequest request,final ResultCallback<Result> solidCaseCallback, final String requestUrl, Response response) {
        if (response != null) {
            try {
                if(response.code != 200){
                    request.notifyError(ErrorCode.CODE_RESPONSE_NOT_OK,response,solidCaseCallback);
                }else {
                    String strJson = StreamReader.readToString(response.body);
                    if(!TextUtils.isEmpty(strJson)){
                        JSONObject jsonObject = new JSONObject(strJson);
                        // A missing or non-numeric code, or a missing message, throws here and
                        // ends in CODE_UN_KNOW through the catch.
                        int code = jsonObject.getInt("code");
                        String errorMsg = jsonObject.getString("message");

                        if(code == ErrorCode.CODE_SUCCESS.getCode()){
                            Result result = new Result();
                            result.setCode(code);
                            JSONObject objData = jsonObject.optJSONObject("data");
                            if(objData != null){
                                result.setPageSize(objData.optInt("pageSize"));
                                result.setTotalCount(objData.optInt("totalCount"));
                                result.setClassifyName(objData.optString("classifyName"));
                                result.setBanner(objData.optString("banner"));
                                result.setAuthor(objData.optString("author"));
                                result.setParentName(objData.optString("parentName"));
                                // The raw response text is saved only when a data object is
                                // present, so a success without data leaves the previous cache
                                // entry as it was.
                                if(request.cacheEnabled && !request.isPreferCache()){
                                    CacheStore.INSTANCE.save(request.getContext(),request.getCacheKey(),strJson);
                                }
                            }

                            // Fresh responses pass true to the parser and cached ones pass false.
                            // With no parser, data stays null.
                            result.setData(request.dataParser == null ? null : request.dataParser.parse(jsonObject, true));
                            solidCaseCallback.onSuccess(result);

                            //记录耗时等信息
                            request.recordStat("200",null);

                        }else if(code == ErrorCode.CODE_PAGE_SIZE_ERROR.getCode()){
                            request.notifyError(ErrorCode.CODE_PAGE_SIZE_ERROR,null,solidCaseCallback);
                        }else if(code == ErrorCode.CODE_REQUEST_ERROR.getCode()){
                            request.notifyError(ErrorCode.CODE_REQUEST_ERROR,null,solidCaseCallback);
                        }
                        else {
                            request.notifyError(ErrorCode.CODE_RESPONSE_SERVICE_ERROR,null,solidCaseCallback);
                        }
                    }else{
                        // An empty body is reported as not OK with a null response, so the stat
                        // has no HTTP code or error text.
                        request.notifyError(ErrorCode.CODE_RESPONSE_NOT_OK,null,solidCaseCallback);
                    }
                }
            }catch (Exception e){
                response.error = e.toString();
                request.notifyError(ErrorCode.CODE_UN_KNOW,response,solidCaseCallback);
            }finally {
                // Removes the URL from FilterManager for every non-null response, including ones
                // that threw.
                FilterManager.getInstance().remove(requestUrl);
            }
        }

    }
    /**
     * Records the stat first, so the reported duration ends before the caller's onError code runs.
     */
    public final void notifyError(ErrorCode errorCode,Response response,ResultCallback<Result> solidCaseCallback) {
        recordStat(String.valueOf(errorCode.getCode()),response);
        solidCaseCallback.onError(errorCode);
    }

    /**
     * Returns true only if a timestamp and cached text both exist and the timestamp is positive
     * and at most 3,600,000 ms old. For example, a copy saved 45 minutes ago has an age of
     * 2,700,000 and returns true, so load stops there. A copy saved 90 minutes ago is delivered
     * with cached false and returns false.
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
            int code = jsonObj.getInt("code");
            // A cached body whose code is not CODE_SUCCESS, or one that fails to parse, still
            // reaches onCached as a Result with no fields filled.
            if(code == ErrorCode.CODE_SUCCESS.getCode()){
                mResult.setCode(code);
                JSONObject objData = jsonObj.optJSONObject("data");
                if(objData != null){
                    mResult.setPageSize(objData.optInt("pageSize"));
                    mResult.setTotalCount(objData.optInt("totalCount"));
                    mResult.setClassifyName(objData.optString("classifyName"));
                    mResult.setBanner(objData.optString("banner"));
                    mResult.setAuthor(objData.optString("author"));
                    mResult.setParentName(objData.optString("parentName"));
                }
                mResult.setData(this.dataParser == null ? null : this.dataParser.parse(jsonObj, false));
            }
        }catch (Exception e){

        }
        mResult.setCached(validCache);
        solidCaseCallback.onCached(mResult);
        return validCache;
    }

    /**
     * The elapsed time is measured from the startTime stamped in load. The HTTP code and error
     * text are null when no response is given.
     */
    public final void recordStat(String code,Response response){
        DownloadReporter
                .report(statTag,code,response == null ? null : response.code,(System.currentTimeMillis() - startTime),response == null ? null : response.error);
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final boolean isPreferCache() {
        return preferCache;
    }

    public final Context getContext() {
        return context;
    }

}
