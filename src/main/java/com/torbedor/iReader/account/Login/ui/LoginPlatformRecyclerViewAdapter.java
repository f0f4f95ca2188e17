/*
 * Shows a row of text buttons, one for each third-party platform other than the one the page
 * already offers, and passes a tapped platform to the listener. The constructor and updateData
 * both take the list from LoginPlatformHelper, and each button's label comes from a string array
 * indexed by the platform's enum position.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.account.Login.model.LoginPlatformHelper;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.Util;

import java.util.List;

/** One button per third-party platform (LoginPlatformHelper); a tap tells the listener the platform. */
public class LoginPlatformRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPlatformClickListener {
        void onPlatformClick(LoginType loginType);
    }

    private final Context mContext;
    private List<LoginType> mPlatforms;
    private OnPlatformClickListener mListener;

    public LoginPlatformRecyclerViewAdapter(Context context, LoginType loginType) {
        mContext = context;
        // The list leaves out Phone and the given type, so the page's own platform never shows up
        // twice.
        mPlatforms = LoginPlatformHelper.getPlatforms(loginType);
    }

    public void setItemClickListener(OnPlatformClickListener listener) {
        mListener = listener;
    }

    public void updateData(LoginType loginType) {
        mPlatforms = LoginPlatformHelper.getPlatforms(loginType);
        // The whole list is replaced, so every row is redrawn rather than single items.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView button = new TextView(mContext);
        int padding = Util.dipToPixel2(mContext, 8);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.shape_login_platform);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the bare
        // TextView.
        return new RecyclerView.ViewHolder(button) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LoginType type = mPlatforms.get(position);
        TextView button = (TextView) holder.itemView;
        // The label is picked by ordinal, so the array's order must match LoginType's order:
        // ThirdPlatformQQ, for example, reads entry 2, and entry 0 belongs to Phone, which is
        // never shown.
        button.setText(mContext.getResources().getStringArray(R.array.login_platform_names)[type.ordinal()]);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the tap,
                // and a tap with no listener set does nothing.
                if (mListener != null) {
                    mListener.onPlatformClick(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPlatforms.size();
    }
}
