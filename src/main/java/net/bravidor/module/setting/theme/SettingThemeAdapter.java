/*
 * Feeds the theme list as one flat range of positions, installed themes first and uninstalled ones
 * after, with header ids and header views that split it into two sections. setThemes stores the
 * two lists, and bindSkinItem binds every row. It first styles the row from the current theme,
 * then fills it either as an installed theme with an action menu and, for the theme in use, a grid
 * of selectable palettes, or as an uninstalled theme with rating, price and a market link. Palette
 * choices go to the presenter; market and uninstall actions leave as system intents.
 */
package net.bravidor.module.setting.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.bravidor.settings.FontSizes;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.engine.theme.TaskResult;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.utils.ActionMenu;
import net.bravidor.util.AppHelper;

import bravidor.xphonefree.R;

import net.bravidor.util.ScreenInfo;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.ThemePackage;

public class SettingThemeAdapter extends RecyclerView.Adapter implements
        SectionAdapter<RecyclerView.ViewHolder> {

    /**
     * Either list may be null, and each count below treats null as empty. Positions from 0 up to
     * the installed size minus one belong to installedThemes, and the rest to uninstalledThemes.
     */
    private ArrayList<TaskResult> installedThemes;
    private ArrayList<TaskResult> uninstalledThemes;
    /**
     * Set each time an installed row is tapped and read by menuClickListener, so the dialog acts
     * on the row that opened it most recently.
     */
    private ActionMenu themeMenu = null;
    private LayoutInflater inflater;
    private Activity activity;
    ThemePresenter presenter;

    public class SettingSkinViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.skin_head)
        ImageView icon;
        @BindView(R.id.skin_name)
        TextView name;
        @BindView(R.id.skin_info)
        TextView info_text;

        @BindView(R.id.theme_star_img)
        ImageView star_img;
        @BindView(R.id.theme_star)
        TextView star_text;
        @BindView(R.id.theme_price_img)
        ImageView price_img;
        @BindView(R.id.theme_price)
        TextView price_text;
        @BindView(R.id.theme_extro_layout)
        View extro_info_layout;

        @BindView(R.id.skin_color_grid)
        GridLayout color_grid;

        @BindView(R.id.skin_snap_grid)
        GridLayout snap_grid;

        @BindView(R.id.sep_line)
        View line;

        /**
         * setTextSize with a single float uses scaled pixels. bindSkinItem later sets the name and
         * info sizes in dip, while star and price keep the size set here.
         */
        public SettingSkinViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            star_text.setTextSize(FontSizes.getSecondarySize());
            price_text.setTextSize(FontSizes.getSecondarySize());
        }
    }

    public SettingThemeAdapter(Activity ctx, ThemePresenter presenter) {
        activity = ctx;
        inflater = LayoutInflater.from(ctx);
        this.presenter = presenter;
    }

    @Override
    public long getHeaderId(int position) {
        // Section ids follow the flat layout. With 3 installed and 2 uninstalled themes, positions
        // 0 to 2 give 1, positions 3 and 4 give 2, and position 5 gives -1; bindSkinItem relies on
        // that -1 to find the last row. If installedThemes is null, uninstalled rows start at
        // position 0.
        if (installedThemes != null && position < installedThemes.size()) {
            return 1;
        }
        if (uninstalledThemes != null) {
            int size = uninstalledThemes.size();
            if (position < (installedThemes==null?0:installedThemes.size()) + size) {
                return 2;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // Header drawables are read from ThemeResources only when a header is created, so a theme
        // change has to rebuild headers instead of rebinding them.
        final View view = inflater.inflate(R.layout.section_header, viewGroup, false);
        view.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        view.findViewById(R.id.header_line).setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; a header
        // needs no fields of its own.
        return new RecyclerView.ViewHolder(view) {
        };
    }


    /**
     * viewType is ignored, and every row uses skin_item_layout.
     */
    public SettingSkinViewHolder createSkinViewHolder(ViewGroup viewGroup, int viewType) {
        return new SettingSkinViewHolder(inflater.inflate(R.layout.skin_item_layout, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same position ranges as getHeaderId. Out of range, the header text is left
        // unchanged, but its color is still set below.
        if (installedThemes != null && position < installedThemes.size()) {
            ((TextView) holder.itemView.findViewById(R.id.sector_header)).setText(R.string.install_theme);
        } else if (uninstalledThemes != null) {
            int size = uninstalledThemes.size();
            if (position < (installedThemes==null?0:installedThemes.size()) + size) {
                ((TextView) holder.itemView.findViewById(R.id.sector_header)).setText(R.string.uninstall_theme);
            }

        }
        ((TextView) holder.itemView.findViewById(R.id.sector_header)).setTextColor(ResourceCache.getCachedInt(R.color.header_text));
    }

    private View.OnClickListener colorClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The tag is the palette's column index, set in bindSkinItem. The chosen palette is
            // applied to the theme currently in use.
            int which = (Integer) v.getTag();
            presenter.applyPalette(ThemeResources.getCurrentTheme(),which);
        }
    };

    private DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (themeMenu != null) {
                // which is the index of the tapped dialog item. ActionMenu maps it to an action
                // code and holds the row's TaskResult as its target.
                int menu = themeMenu.getAction(which);
                TaskResult theme = (TaskResult) themeMenu.getTarget();
                switch (menu) {
                    case 37: // apply
                        // Applies the selected theme's palette package with palette index 0.
                        presenter.applyPalette(presenter.getPalette(theme.packageName),0);
                        break;
                    case 38: // open in market
                     {
                        // An empty package name falls back to AppHelper.getPackageName2(). A false
                        // return from startActivitySafe means no activity could open the link,
                        // which is reported as a toast.
                        String url = TextUtils.isEmpty(theme.packageName) ? AppHelper.getPackageName2() : theme.packageName;
                        Intent intent = new Intent(Intent.ACTION_VIEW, AppHelper.getAppUri(url));
                        if (!AppHelper.startActivitySafe(activity, intent)) {
                            Toast.makeText(activity, R.string.tip_not_market, Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                    case 39: { // uninstall

                        // ACTION_DELETE with a package URI asks the system to uninstall that
                        // package. The start result is not checked, and the list is not refreshed
                        // here.
                        Uri packageUri = Uri.parse("package:" + theme.packageName);
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                        AppHelper.startActivitySafe(activity, uninstallIntent);
                    }
                    break;
                }
            }
        }
    };

    public void setThemes(ArrayList<TaskResult> installed,
                          ArrayList<TaskResult> uninstalled) {
        // Both lists are kept by reference, not copied, and the caller must notify the adapter
        // afterwards, as showThemes does.
        this.installedThemes = installed;
        this.uninstalledThemes = uninstalled;
    }

    public void bindSkinItem(final SettingSkinViewHolder holder, final int position) {
        // Every visual attribute is set on each bind, in both branches, because holders are
        // recycled between installed and uninstalled rows and between themes.
        int mainSize = FontSizes.getPrimarySize();
        int subSize = FontSizes.getSecondarySize();
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainSize);
        holder.info_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subSize);

        holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.info_text.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
        holder.itemView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        holder.line.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_line));

        holder.star_text.setTextColor(ResourceCache.getCachedInt(R.color.list_right_text));
        holder.price_text.setTextColor(ResourceCache.getCachedInt(R.color.list_right_text));
        holder.star_img.setImageDrawable(ThemeResources.getDrawable(R.drawable.theme_star));
        holder.price_img.setImageDrawable(ThemeResources.getDrawable(R.drawable.theme_price));

        // A shadow color of zero means the theme has none, and the else branch clears any shadow
        // left over from an earlier bind.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
            holder.name.setShadowLayer(1.0F, 1.0F, 1.0F, ResourceCache.getCachedInt(R.color.text_shadow_color));
            holder.info_text.setShadowLayer(1.0F, 1.0F, 1.0F, ResourceCache.getCachedInt(R.color.text_shadow_color));
            holder.star_text.setShadowLayer(1.0F, 1.0F, 1.0F, ResourceCache.getCachedInt(R.color.text_shadow_color));
            holder.price_text.setShadowLayer(1.0F, 1.0F, 1.0F, ResourceCache.getCachedInt(R.color.text_shadow_color));
        } else {
            holder.name.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            holder.info_text.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            holder.star_text.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            holder.price_text.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        }

        // Both grids receive new children on every bind, so they are emptied first. Without this,
        // a recycled row would keep the previous theme's palettes or snapshots.
        holder.color_grid.removeAllViews();
        holder.snap_grid.removeAllViews();
        if (installedThemes != null && position < installedThemes.size()) {
            final TaskResult item = installedThemes.get(position);
            // The icon is chosen in this order: a remote icon URL loaded through Glide, then the
            // built-in preview image when the package name is empty, then the theme's own drawable
            // if it has one.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                Glide.with(activity).load(item.iconUrl).centerCrop().crossFade()
                        .placeholder(R.drawable.theme_default).error(R.drawable.theme_default)
                        .into(holder.icon);
            } else if (TextUtils.isEmpty(item.packageName)) {
                holder.icon.setImageResource(R.drawable.theme_preview);
            } else if (item.icon != null) {
                holder.icon.setImageDrawable(item.icon);
            }
            holder.name.setText(item.name);
            holder.info_text.setText(item.info);
            holder.snap_grid.setVisibility(View.GONE);
            holder.extro_info_layout.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    themeMenu = ActionMenu.create(item, activity);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(item.name);
                    builder.setItems(themeMenu.getItems(), menuClickListener);
                    builder.show();
                }
            });
            // theme in use: show its color palettes
            if (ThemeResources.getCurrentTheme().getPackageName().equals(item.packageName)) {
                holder.color_grid.setVisibility(View.VISIBLE);
                final ThemePackage palette = presenter.getPalette(item.packageName);
                // The grid has at most five columns. With 3 palettes there are 3 columns, each
                // width/3 wide; with 7 there are 5 columns in two rows. Cell height is always
                // width/5, so a 1080 px display gives cells 216 px high.
                int colorCount = 5;
                colorCount = Math.min(colorCount, palette.getPaletteCount());
                holder.color_grid.setColumnCount(colorCount);
                for (int col = 0; col < palette.getPaletteCount(); col++) {
                    ColorPaletteView view = new ColorPaletteView(activity);
                    Pair<Integer, Integer> p = palette.getPaletteColors(col);
                    view.setColors(p.first, p.second);
                    // Marks the palette whose index matches the active palette index.
                    if (ThemeResources.getThemeIndex() == col) {
                        view.setCurrentPalette(true);
                    }
                    int width = ScreenInfo.getDisplayWidth();
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.width = width / colorCount;
                    params.height = width / 5;
                    holder.color_grid.addView(view, params);
                    view.setOnClickListener(colorClickListener);
                    // The tag gives colorClickListener the palette index to apply.
                    view.setTag(col);
                }
            } else {
                holder.color_grid.setVisibility(View.GONE);
                if (item.snapUrls != null) {
                    holder.snap_grid.setVisibility(View.VISIBLE);
                    for (int i = 0; i < item.snapUrls.size(); i++) {
                        ImageView view = new ImageView(activity);
                        Glide.with(activity).load(item.snapUrls.get(i)).centerCrop().crossFade()
                                .placeholder(R.drawable.theme_default).error(R.drawable.theme_default)
                                .into(view);
                        // The snapshot grid width is the display width less 61 dp, split into
                        // quarters to make square cells. If the display is 1080 px and 61 dp come
                        // to 183 px, each cell is 897 / 4 = 224 px.
                        int width = ScreenInfo.getDisplayWidth()
                                - DisplayUtil.dpToPx(activity, 61);
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                        params.width = width / 4;
                        params.height = width / 4;
                        int padding = DisplayUtil.dpToPx(activity, 11);
                        view.setPadding(padding, padding, padding, padding);
                        holder.snap_grid.addView(view, params);

                        // Only snapshots with a matching preview URL get a click handler, and the
                        // tag is the index at which ThemePreviewActivity starts. previewUrls must
                        // not be null whenever snapUrls is set.
                        if (i < item.previewUrls.size()) {
                            view.setTag(i);
                            view.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, ThemePreviewActivity.class);
                                    intent.putStringArrayListExtra("preview_url_list", item.previewUrls);
                                    intent.putExtra("current_index", (Integer) v.getTag());
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    holder.snap_grid.setVisibility(View.GONE);
                }
            }
        } else {
            // Uninstalled rows are indexed after the installed ones; with 3 installed themes,
            // position 4 maps to uninstalled index 1.
            final TaskResult item = uninstalledThemes.get(position - (installedThemes==null?0:installedThemes.size()));
            if (!TextUtils.isEmpty(item.iconUrl)) {
                Glide.with(activity).load(item.iconUrl).centerCrop().crossFade()
                        .placeholder(R.drawable.theme_default).error(R.drawable.theme_default)
                        .into(holder.icon);
            } else if (TextUtils.isEmpty(item.packageName)) {
                holder.icon.setImageResource(R.drawable.theme_preview);
            } else {
                // Clearing cancels any Glide load still pending for this recycled view, so a late
                // result cannot replace the default icon.
                Glide.clear(holder.icon);
                holder.icon.setImageResource(R.drawable.theme_default);
            }
            holder.name.setText(item.name);
            holder.info_text.setText(item.info);

            holder.color_grid.setVisibility(View.GONE);
            // The rating and price block is shown only for uninstalled themes.
            holder.extro_info_layout.setVisibility(View.VISIBLE);
            holder.star_text.setText(item.star);
            holder.price_text.setText(item.price);
            if (item.snapUrls != null) {
                holder.snap_grid.setVisibility(View.VISIBLE);
                for (int i = 0; i < item.snapUrls.size(); i++) {
                    ImageView view = new ImageView(activity);
                    Glide.with(activity).load(item.snapUrls.get(i)).centerCrop().crossFade()
                            .placeholder(R.drawable.theme_default).error(R.drawable.theme_default)
                            .into(view);
                    int width = ScreenInfo.getDisplayWidth()
                            - DisplayUtil.dpToPx(activity, 61);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.width = width / 4;
                    params.height = width / 4;
                    int padding = DisplayUtil.dpToPx(activity, 11);
                    view.setPadding(padding, padding, padding, padding);
                    holder.snap_grid.addView(view, params);

                    if (i < item.previewUrls.size()) {
                        view.setTag(i);
                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, ThemePreviewActivity.class);
                                intent.putStringArrayListExtra("preview_url_list", item.previewUrls);
                                intent.putExtra("current_index", (Integer) v.getTag());
                                activity.startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                holder.snap_grid.setVisibility(View.GONE);
            }

            // Tapping an uninstalled row opens its market page by the same path as the menu's
            // market entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    String url = TextUtils.isEmpty(item.packageName) ? AppHelper.getPackageName2() : item.packageName;
                    Intent intent = new Intent(Intent.ACTION_VIEW, AppHelper.getAppUri(url));
                    if (!AppHelper.startActivitySafe(activity, intent)) {
                        Toast.makeText(activity, R.string.tip_not_market, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // The separator is hidden on the last row of each section by comparing this row's section
        // id with the next position's. With 3 installed and 2 uninstalled themes, rows 2 and 4
        // hide it. INVISIBLE keeps the row height unchanged.
        long lastSectionId = getHeaderId(position);
        long nextSectionId = getHeaderId(position + 1);
        if (lastSectionId != nextSectionId) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (installedThemes==null?0:installedThemes.size()) + (uninstalledThemes==null?0:uninstalledThemes.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses the skin holder. Section headers are created separately, through
        // onCreateHeaderViewHolder.
        bindSkinItem((SettingSkinViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so every row gets a skin holder.
        return createSkinViewHolder(parent, viewType);
    }
}
