// Stand-in for the Kuaishou ad test tools' config list adapter, which can't be had here: one row per config (name and
// placement id, highlighted when selected); a tap reports the config to the listener.
package com.kwad.devTools.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kwad.devTools.model.PosIdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each config as one plain TextView row with its name and placement id, shaded when
 * selected; a tap hands that row's config to listener when one is set.
 */
public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.Holder> {
    public interface OnConfigSelectListener {
        void onSelected(PosIdConfig config);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final Context context;
    private List<PosIdConfig> configs = new ArrayList<>();
    public OnConfigSelectListener listener;

    public ConfigAdapter(Context context) {
        this.context = context;
    }

    public void setConfigs(List<PosIdConfig> configs) {
        this.configs = configs;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(32, 32, 32, 32);
        view.setTextColor(Color.BLACK);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PosIdConfig config = configs.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(config.name + " (" + config.posId + ")");
        view.setBackgroundColor(config.selected ? Color.rgb(0xCC, 0xDD, 0xFF) : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(config);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }
}
