package com.belvodex.fqtsa.presenter.mine;

import com.belvodex.fqtsa.basic.BaseView;
import com.belvodex.fqtsa.bean.CollectionListBean;

import java.util.List;

public interface CollectionActivityConstact {
    interface View extends BaseView{
        void getCollectionSuc(List<CollectionListBean.DataBean.CollectsarrayBean> list);
        void getListSuc(List<String> lists, String all);
        //没有获取到数据
        void getDataErr();
        void noNet();
    }
    void getCollectionData(String spName, String startpos, String endpos);
    void getListData(String spBookId, String startpos, String endpos, String asc);
}
