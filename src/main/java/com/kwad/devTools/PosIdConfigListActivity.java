/*
 * Shows a list of PosIdConfig choices and returns the one the user picks. onCreate reads a page
 * title from the launching Intent, plus either a material JSON array, filtered to the types in
 * key_type_list, or a conversion JSON array. It parses the array with parseConfigs and binds it to
 * a ConfigAdapter in a RecyclerView. bindAdapter's selection callback marks one config as selected
 * and stores it. Leaving through the back arrow or the back key sets RESULT_OK with that config
 * under key_type_selected.
 */
package com.kwad.devTools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.library.test_tools.R;
import com.kwad.devTools.adapter.ConfigAdapter;
import com.kwad.devTools.model.PosIdConfig;
import com.kwad.devTools.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosIdConfigListActivity extends FragmentActivity {
    private String pageTitle;

    /**
     * onCreate sets at most one of these two lists, chosen by which JSON extra has content; both
     * stay null when neither extra has content.
     */
    private List<PosIdConfig> materialConfigs;
    private List<PosIdConfig> convConfigs;
    /**
     * Holds the last config reported by the adapter and stays null until a selection happens.
     */
    private PosIdConfig selectedConfig;

    /**
     * Skips array items that are not objects. Empty input gives an empty list, and text that is
     * not a valid array gives an empty list rather than throwing.
     */
    private static List<PosIdConfig> parseConfigs(String jsonArrayStr) {
        List<PosIdConfig> resultConfigs = new ArrayList<>();
        if (StringUtils.isEmpty(jsonArrayStr)) {
            return resultConfigs;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    PosIdConfig config = new PosIdConfig();
                    config.parseJson(jsonObject);
                    resultConfigs.add(config);
                }
            }
        } catch (JSONException e) {
            // 解析失败时返回已解析的部分
        }
        return resultConfigs;
    }

    private void bindAdapter(final ConfigAdapter configAdapter, final List<PosIdConfig> configs) {
        configAdapter.setConfigs(configs);
        configAdapter.listener = new ConfigAdapter.OnConfigSelectListener() {
            @Override
            public void onSelected(PosIdConfig posIdConfig) {
                for (PosIdConfig elementPosIdConfig : configs) {
                    // 选中的item的selected = true,其他的都置为false（对象自身相等，不用equal）
                    elementPosIdConfig.selected = (elementPosIdConfig == posIdConfig);
                }
                // Kept so onBackPressed can return it; notifyDataSetChanged then redraws every row
                // with the updated selected flags.
                selectedConfig = posIdConfig;
                configAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // 回传选择结果
        Intent intent = new Intent();
        // RESULT_OK is sent even when selectedConfig is still null, so the caller gets a null
        // choice if nothing was tapped.
        intent.putExtra("key_type_selected", selectedConfig);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksad_activity_pos_id_config_list);
        final Intent intent = getIntent();
        pageTitle = intent.getStringExtra("key_page_title");
        String jsonStr_material = intent.getStringExtra("key_material_type_str");
        String jsonStr_conversion = intent.getStringExtra("key_conv_type_str");
        // Material has priority: when both extras are present, the conversion array is ignored.
        if (!TextUtils.isEmpty(jsonStr_material)) {
            // 筛选出只有允许存在的PosIdConfig对象（里面type满足条件的）
            ArrayList<Integer> allowedTypeList = intent.getIntegerArrayListExtra("key_type_list");
            List<PosIdConfig> materialPosIdConfigs = parseConfigs(jsonStr_material);
            materialConfigs = new ArrayList<>();
            // With a null or empty allowed-type list, nothing passes the filter and
            // materialConfigs stays empty. For example, configs of types 1 and 2 with allowed [2]
            // keep only the type-2 config.
            if (allowedTypeList != null && allowedTypeList.size() > 0) {
                for (PosIdConfig config : materialPosIdConfigs) {
                    if (allowedTypeList.contains(config.type)) {
                        materialConfigs.add(config);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(jsonStr_conversion)) {
            convConfigs = parseConfigs(jsonStr_conversion);
        }
        ((TextView) findViewById(R.id.ksad_tv_page_title)).setText(pageTitle);
        findViewById(R.id.ksad_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        RecyclerView rv_configs = (RecyclerView) findViewById(R.id.ksad_rv_configs);
        final ConfigAdapter configAdapter = new ConfigAdapter(this);
        rv_configs.setAdapter(configAdapter);

        // Only one of these two calls can run, because onCreate fills at most one list. If neither
        // list exists, the adapter gets no configs and no listener.
        if (convConfigs != null) {
            bindAdapter(configAdapter, convConfigs);
        }
        if (materialConfigs != null) {
            bindAdapter(configAdapter, materialConfigs);
        }
        configAdapter.notifyDataSetChanged();
    }
}
