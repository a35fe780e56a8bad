package com.dalvitor.common.net.http;

import com.dalvitor.common.bean.SCBinfo;
import com.dalvitor.common.bean.SearchInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 手抄报接口
 */
public interface ScbApi {

    //分类列表
    @GET("xiaochengxu_api/list.php")
    Observable<SCBinfo> getSCB_list(@Query("classid") String classId, @Query("pagesize") String pageSize, @Query("page") String page);

    //搜索
    @GET("xiaochengxu_api/search.php")
    Observable<SearchInfo> getSCB_search(@Query("keyword") String keyword, @Query("pagesize") String pageSize, @Query("page") String page);
}
