/*
 * RecyclerView adapter for a sectioned list of setting rows, where each item is an integer setting
 * key that SettingHelper turns into a section, a lock state and row content. setItems supplies the
 * keys, getHeaderId groups consecutive rows by section id, and onBindHeaderViewHolder draws the
 * section titles. bindSettingViewHolder styles each row from font sizes and theme colours, then
 * has SettingHelper fill it through the SettingView callbacks on SettingViewHolder.
 * SettingViewHolder also passes checkbox and row taps to SettingHelper.setItemChecked. With layout
 * type 5 the constructor starts an update request, and a successful result redraws adapter
 * position 3.
 */
package net.bravidor.module.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalneno.common.task.TaskCallback;

import java.util.ArrayList;

import net.bravidor.XPhoneApp;
import net.bravidor.settings.FontSizes;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.update.task.RequestUpdateTask;
import net.bravidor.util.AppHelper;

import bravidor.xphonefree.R;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

/**
 * Setting Adapter
 */
public class SettingAdapter extends RecyclerView.Adapter implements SectionAdapter<RecyclerView.ViewHolder> {
    /**
     * Setting keys in display order; null until setItems, and getItemCount reports 0 while it is
     * null.
     */
    private ArrayList<Integer> items = null;
    private final LayoutInflater inflater;
    /**
     * Passed to SettingHelper.createItemView for every row; the value 5 also starts the update
     * request.
     */
    private int layoutType;
    SettingActivity activity;

    public SettingAdapter(SettingActivity settingActivity, int type) {
        activity = settingActivity;
        layoutType = type;
        inflater = LayoutInflater.from(activity);
        // 关于页面需要检查更新
        if (layoutType == 5) {
            requestUpdate();
        }
    }

    private void requestUpdate() {
        RequestUpdateTask requestUpdate
                = new RequestUpdateTask(AppHelper.getContext());
        requestUpdate.setCallback(updateCallback);
        // The request runs on the app's task manager, so the constructor returns before any result
        // arrives.
        XPhoneApp.getInstance().getTaskManager().execute(requestUpdate);
    }

    private TaskCallback updateCallback = new TaskCallback() {
        @Override
        public void onSuccess(Object result) {
            // Only the row at adapter position 3 is rebound through bindSettingViewHolder; all
            // other rows keep what they already show.
            notifyItemChanged(3);
        }

        @Override
        public void onFailed(Exception e) {
            // A failed request is only printed and no row is redrawn.
            e.printStackTrace();
        }
    };

    @Override
    public long getHeaderId(int position) {
        // The range check lets callers probe one position past the end: with 4 items,
        // getHeaderId(4) returns -1, which never equals a real section id.
        if (position >= 0 && position < items.size()) {
            // The first element of the section pair is the header id, narrowed to int and then
            // widened back to long.
            return (int) SettingHelper.getSectionInfo(activity, this.items.get(position)).first;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.section_header, parent, false);
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public SettingViewHolder createSettingViewHolder(ViewGroup parent, int viewType) {
        // The row view comes from SettingHelper and depends only on layoutType, so every row
        // shares one layout.
        View v = SettingHelper.createItemView(inflater, layoutType);
        return new SettingViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position >= 0) {
            // The second element of the same section pair is the title text.
            String sectionTitle = SettingHelper.getSectionInfo(activity, this.items.get(position)).second;
            TextView titleTextView = (TextView) viewHolder.itemView.findViewById(R.id.sector_header);
            titleTextView.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
            //部分头部内容为空，需设置为gone状态，否则为占位
            if (TextUtils.isEmpty(sectionTitle)) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getHeaderSize());
                //显示的时候，也要re VISIBILITY
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(sectionTitle);
            }
            viewHolder.itemView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
            //头部的分割线
            viewHolder.itemView.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        }
    }

    /**
     * 配置数据
     */
    public void setItems(ArrayList<Integer> items) {
        // The list is kept by reference and the whole list is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindSettingViewHolder(SettingViewHolder settingViewHolder, final int position) {
        //初始化数据显示
        int txt_main_size = FontSizes.getPrimarySize();
        int txt_second_size = FontSizes.getSecondarySize();
        //设置字体的尺寸
        settingViewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txt_main_size);
        settingViewHolder.info_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txt_second_size);
        // A shadow colour of 0 means no shadow; the else branch resets the shadow so a recycled
        // view does not keep one from an earlier bind.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
            settingViewHolder.name.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
            settingViewHolder.info_text.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
        } else {
            settingViewHolder.name.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            settingViewHolder.info_text.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
        // Stores the setting key, not the adapter position; the click handlers and icon tinting
        // read this key.
        settingViewHolder.setPosition(this.items.get(position));
        if (SettingHelper.isLocked(this.items.get(position))) {
            // For a locked key, bindItem runs first, so the checkbox visibility it sets is already
            // known when setEnabledAndCheckable(false, false) dims and disables a visible box.
            SettingHelper.bindItem(activity, settingViewHolder, this.items.get(position));
            settingViewHolder.setEnabledAndCheckable(false, false);
            //显示Buy it图片
            settingViewHolder.showProBadge();
        } else {
            // For an unlocked key, the holder is reset to enabled before bindItem, so a recycled
            // holder's disabled state does not reach showCheckBox, which reads the checkable flag.
            settingViewHolder.setEnabledAndCheckable(true, true);
            SettingHelper.bindItem(activity, settingViewHolder, this.items.get(position));
            settingViewHolder.hideProBadge();
        }
        settingViewHolder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        settingViewHolder.info_text.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
        settingViewHolder.itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        settingViewHolder.line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
        // 分组的最后一项不显示分割线
        if (getHeaderId(position) != getHeaderId(position + 1)) {
            settingViewHolder.line.setVisibility(View.INVISIBLE);
        } else {
            settingViewHolder.line.setVisibility(View.VISIBLE);
        }
        //指定checkbox的颜色
        if (settingViewHolder.checkBox.getVisibility() == View.VISIBLE) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_checked},
                    this.activity.getResources().getDrawable(R.drawable.checked_box));
            states.addState(new int[]{-android.R.attr.state_checked},
                    this.activity.getResources().getDrawable(R.drawable.unchecked_box));
            states.setColorFilter(
                    ResourceCache.getCachedInt(R.color.main_color_normal2),
                    PorterDuff.Mode.SRC_IN);
            settingViewHolder.checkBox.setButtonDrawable(states);
        }
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates SettingViewHolder; headers
        // are bound through onBindHeaderViewHolder.
        this.bindSettingViewHolder((SettingViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return this.createSettingViewHolder(viewGroup, viewType);
    }

    /**
     * Holds one row's views, the setting key and the enabled and checkable flags.
     * SettingHelper.bindItem fills the row through the SettingView methods.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SettingView {
        @BindView(R.id.setting_icon) ImageView icon;
        @BindView(R.id.setting_icon_mask) View mask;
        @BindView(R.id.setting_text) TextView name;
        @BindView(R.id.setting_sub_text) TextView info_text;
        @BindView(R.id.setting_checkbox) CheckBox checkBox;
        @BindView(R.id.setting_pro) ImageView pro_icon;
        @BindView(R.id.sep_line) View line;
        /**
         * The setting key, or -1 until setPosition is called.
         */
        int position = -1;
        /**
         * Both flags start true to match fully opaque views, because setEnabledAndCheckable
         * changes alpha only when a flag flips.
         */
        boolean enabled = true;
        boolean checkable = true;

        public SettingViewHolder(View view) {
            super(view);
            // The views are bound here, before checkBox is given its listener.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time this runs the CheckBox has already toggled itself, so isChecked
                    // gives the new state.
                    SettingHelper.setItemChecked(SettingAdapter.this.activity, SettingViewHolder.this.position, SettingViewHolder.this.checkBox.isChecked());
                }
            });
        }

        @Override
        public void hideCheckBox() {
            this.checkBox.setVisibility(View.GONE);
            // The checkable flag becomes true; because the box is now GONE, only the row's alpha
            // can change.
            this.setEnabledAndCheckable(true, true);
        }

        @Override
        public void bindBitmapIcon(Bitmap bitmap, String text_name, String text_info) {
            if (icon != null) {
                if (bitmap != null) {
                    // The tint is applied after setImageBitmap because that call replaces the
                    // drawable whose filter is set.
                    if (SettingHelper.shouldTintIcon(position)) {
                        icon.setImageBitmap(bitmap);
                        icon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon),
                                PorterDuff.Mode.SRC_IN);
                    } else {
                        icon.setImageBitmap(bitmap);
                    }
                    icon.setVisibility(View.VISIBLE);
                    mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));
                    mask.setVisibility(View.VISIBLE);
                } else {
                    icon.setImageBitmap(null);
                    //不显示图标的时候，同样要清空
                    icon.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                }
            }
            if (name != null) {
                name.setText(text_name);
            }
            if (info_text != null) {
                info_text.setText(text_info);
            }
            // Null or empty info text collapses the second line, so the name sits alone in the
            // row.
            if (TextUtils.isEmpty(text_info)) {
                info_text.setVisibility(View.GONE);
            } else {
                info_text.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindResourceIcon(int res_id, String text_name, String text_info) {
            if (icon != null) {
                // A res_id of 0 or below means the row has no icon, and the mask is hidden with
                // it.
                if (res_id > 0) {
                    if (SettingHelper.shouldTintIcon(position)) {
                        icon.setImageBitmap(ResourceCache.getBitmap(res_id));
                        icon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon),
                                PorterDuff.Mode.SRC_IN);
                    } else {
                        icon.setImageBitmap(ResourceCache.getBitmap(res_id));
                    }
                    icon.setVisibility(View.VISIBLE);
                    mask.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_icon_bg));
                    mask.setVisibility(View.VISIBLE);
                } else {
                    //不显示图标的时候，同样要清空
                    icon.setImageBitmap(null);
                    icon.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                }
            }
            if (name != null) {
                name.setText(text_name);
            }
            if (info_text != null) {
                info_text.setText(text_info);
            }
            if (TextUtils.isEmpty(text_info)) {
                info_text.setVisibility(View.GONE);
            } else {
                info_text.setVisibility(View.VISIBLE);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void showCheckBox(boolean checked) {
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setChecked(checked);
            // Opacity and enabled state follow the checkable flag held at the time of the call,
            // for example 0.5 and disabled when it is false.
            this.checkBox.setAlpha(this.checkable ? 1.0f : 0.5f);
            this.checkBox.setEnabled(this.checkable);
        }

        @Override
        public void setEnabledAndCheckable(boolean enable, boolean checkable) {
            // Alpha changes only when the flag flips, which relies on the flags always matching
            // the views' current opacity.
            if (this.enabled != enable) {
                if (!enable) {
                    this.icon.setAlpha(0.5f);
                    this.name.setAlpha(0.5f);
                    this.info_text.setAlpha(0.5f);
                } else {
                    this.icon.setAlpha(1.0f);
                    this.name.setAlpha(1.0f);
                    this.info_text.setAlpha(1.0f);
                }
            }
            // A hidden checkbox is left unchanged, but the flag is still stored below, so a later
            // showCheckBox applies it.
            if (this.checkBox.getVisibility() == View.VISIBLE) {
                if (this.checkable != checkable) {
                    if (!checkable) {
                        this.checkBox.setAlpha(0.5f);
                        this.checkBox.setEnabled(false);
                    } else {
                        this.checkBox.setAlpha(1.0f);
                        this.checkBox.setEnabled(true);
                    }
                }
            }
            this.checkable = checkable;
            this.enabled = enable;
        }

        public void showProBadge() {
            this.pro_icon.setVisibility(View.VISIBLE);
            this.pro_icon.setImageResource(R.drawable.buy_it);
            // The badge image is tinted with the icon colour through SRC_IN.
            pro_icon.getDrawable().setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon),
                    PorterDuff.Mode.SRC_IN);
            // Each call sets a new listener that replaces the previous one; the tap opens a market
            // details page for the fixed package id.
            this.pro_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + "net.bravidor"));
                    SettingAdapter.this.activity.startActivity(intent);
                }
            });
        }

        public void hideProBadge() {
            // Only visibility changes, so the listener stays attached to the hidden badge.
            this.pro_icon.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // 这里只是让点击合法的Item才起作用
            if (!(this.enabled ? !SettingHelper.isItemBlocked(SettingAdapter.this.activity, this.position)
                    : true) || !this.checkable || this.checkBox.getVisibility() != View.VISIBLE) {
                return;
            }
            // A tap on the row asks for the other state; the box itself has not changed yet.
            SettingHelper.setItemChecked(SettingAdapter.this.activity, this.position, !this.checkBox.isChecked());
        }

    }

}
