/*
 * Custom RelativeLayout that shows third-party login platforms as one horizontal RecyclerView row.
 * The constructor builds the row for the starting type ThirdPlatformWeixin. Taps go from the
 * adapter's click listener to the ThirdLoginClickListener the caller sets. updatePlatforms asks
 * the adapter to reload its items for another LoginType.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.account.Login.model.LoginPlatformHelper;
import com.torbedor.iReader.account.LoginType;

public class MultiPlatformLogin extends RelativeLayout {

    //其他方式登录
    private RecyclerView mRecyclerView;
    private Context mContext;
    private ThirdLoginClickListener mThirdLoginListener;
    /**
     * Starting type, used in initRecyclerView both to build the adapter and to size the item
     * spacing.
     */
    private LoginType mLoginType = LoginType.ThirdPlatformWeixin;
    private LoginPlatformRecyclerViewAdapter mAdapter;
    /**
     * Relays adapter clicks to the outer listener. Clicks that arrive before
     * setThirdLoginClickListener is called are dropped.
     */
    private LoginPlatformRecyclerViewAdapter.OnPlatformClickListener mItemClickListener = new LoginPlatformRecyclerViewAdapter.OnPlatformClickListener() {
        @Override
        public void onPlatformClick(LoginType loginType) {
            if (mThirdLoginListener != null) {
                mThirdLoginListener.onPlatformClick(loginType);
            }
        }
    };

    public MultiPlatformLogin(Context context) {
        this(context, null);
    }

    public MultiPlatformLogin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPlatformLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContext must be set before initRecyclerView, which uses it for every object it creates.
        // Field initializers such as mLoginType and mItemClickListener have already run by this
        // point.
        mContext = context;
        this.initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(mContext);
        mAdapter = new LoginPlatformRecyclerViewAdapter(mContext, mLoginType);
        mAdapter.setItemClickListener(mItemClickListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Spacing is computed from the platform count for the type at construction.
        // updatePlatforms changes only the adapter data, not this decoration.
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration(LoginPlatformHelper.getPlatforms(mLoginType).size()));
        mRecyclerView.setAdapter(mAdapter);
        LinearLayout.LayoutParams rvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(rvParams);
        this.addView(mRecyclerView);
    }

    //回收防止内存泄漏
    public void clearContext() {
        // Only initRecyclerView reads mContext, so clearing it after construction does not affect
        // the row already built.
        mContext = null;
    }

    public void updatePlatforms(LoginType loginType) {
        if (mAdapter != null) {
            mAdapter.updateData(loginType);
        }
    }


    public void setThirdLoginClickListener(ThirdLoginClickListener thirdLoginListener) {
        this.mThirdLoginListener = thirdLoginListener;
    }

}
