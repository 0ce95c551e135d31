/*
 * Hosts LatelyFragment in lately_container under a fixed title. The fragment is added with a plain
 * commit each time onInitView runs, and this activity loads no data itself.
 */
package com.belvodex.fqtsa.activity;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.fragment.LatelyFragment;

/**
 * 最近收听：承载 LatelyFragment（它自己在 onResume 里加载）。
 */
public class LatelyActivity extends BaseActivity {

    @Override
    public int setLayoutResource() {
        return R.layout.activity_lately;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("最近收听");
        getSupportFragmentManager().beginTransaction().add(R.id.lately_container, new LatelyFragment()).commit();
    }

    @Override
    protected void onLoadData2Remote() {

    }
}
