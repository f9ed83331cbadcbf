/*
 * Adapts the stored phone number formats to a RecyclerView list in which row 0 is a fixed
 * explanatory note and row n shows format n-1 with a sample number. Tapping or long-pressing a
 * format row builds an ActionMenu and shows it in a dialog. dialogListener then edits a copy of
 * the AppSettings list and saves it, or opens the presenter's edit dialog, and finally asks the
 * presenter to reload the formats. The menu field carries the last built menu from the row
 * listeners to dialogListener. The adapter also supplies header ids and header views as a
 * SectionAdapter.
 */
package net.bravidor.module.setting.phoneformat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.bravidor.settings.FontSizes;
import net.bravidor.module.contacts.contact.library.SectionAdapter;
import net.bravidor.utils.ActionMenu;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

public class PhoneFormatAdapter extends RecyclerView.Adapter implements SectionAdapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The list last passed to setFormats. It is null until then, and in that case only the note
     * row is shown.
     */
    ArrayList<String> formats;
    /**
     * The menu most recently built by a row click. dialogListener reads it to map the chosen item
     * to an action and to the target format index.
     */
    ActionMenu menu;
    private AssocPresenter presenter;
    private LayoutInflater inflater;
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (menu != null) {
                int index = menu.getAction(which);
                // The target is the format index, that is the row position minus one, as set when
                // the row's menu was built.
                int pos = (int) menu.getTarget();
                ArrayList<String> mFormats;
                switch (index) {
                    case 30:
                        // 复制格式并编辑副本
                        mFormats = (ArrayList<String>) AppSettings.getPhoneFormats().clone();
                        mFormats.add(pos, mFormats.get(pos));
                        AppSettings.setPhoneFormats(mFormats);
                        String copied = formats.get(pos);
                        ++pos;
                        presenter.showEditDialog((Activity) context, copied, pos);
                        break;
                    case 31:
                        // 编辑
                        String format = formats.get((int) menu.getTarget());
                        presenter.showEditDialog((Activity) context, format, pos);
                        break;
                    case 32:
                        // 删除
                        mFormats = (ArrayList<String>) AppSettings.getPhoneFormats().clone();
                        mFormats.remove(pos);
                        AppSettings.setPhoneFormats(mFormats);
                        break;
                    case 33:
                        // 上移
                        mFormats = (ArrayList<String>) AppSettings.getPhoneFormats().clone();
                        // Removes the entry and reinserts it one index earlier: [A,B,C] with pos 2
                        // becomes [A,C,B].
                        String toTop = mFormats.get(pos);
                        mFormats.remove(pos);
                        --pos;
                        mFormats.add(pos, toTop);
                        AppSettings.setPhoneFormats(mFormats);
                        break;
                    case 34:
                        // 下移
                        mFormats = (ArrayList<String>) AppSettings.getPhoneFormats().clone();
                        // Same as moving up, but one index later: [A,B,C] with pos 0 becomes
                        // [B,A,C].
                        String toDown = mFormats.get(pos);
                        mFormats.remove(pos);
                        ++pos;
                        mFormats.add(pos, toDown);
                        AppSettings.setPhoneFormats(mFormats);
                        break;
                }
                // Runs after every menu choice, including edit, which changes no stored list here.
                presenter.loadFormats();
            }
        }
    };

    public PhoneFormatAdapter(Context context, AssocPresenter assocPresenter) {
        this.context = context;
        this.presenter = assocPresenter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getHeaderId(int position) {
        // Row 0, the note, gets its own header id, while all format rows share id 1 and so form
        // one group apart from the note.
        return position == 0 ? -1L : 1L;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.section_header, viewGroup, false);
        view.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_bg));
        view.findViewById(R.id.header_line)
                .setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.header_list_line_s5));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public PhoneMaskViewHolder createMaskViewHolder(ViewGroup viewGroup, int position) {
        // Inflating against the parent applies layout parameters from the item's root element.
        View contentView = inflater.inflate(R.layout.contact_assoc_item, viewGroup, false);
        return new PhoneMaskViewHolder(contentView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only format rows get the section title; a header bound for row 0 is left as inflated.
        if (position >= 1) {
            TextView tv = (TextView) viewHolder.itemView.findViewById(R.id.sector_header);
            tv.setTextColor(ResourceCache.getCachedInt(R.color.header_text));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizes.getHeaderSize());
            tv.setText(R.string.prefs_phone_number_formats);
        }
    }

    public void setFormats(ArrayList<String> formats) {
        // Replaces the list reference and rebinds all rows, which also refreshes the positions
        // captured by each row's listeners.
        this.formats = formats;
        this.notifyDataSetChanged();
    }

    public void bindMaskViewHolder(PhoneMaskViewHolder holder, final int position) {
        int fontsize = FontSizes.getPrimarySize();
        int sfontsize = FontSizes.getSecondarySize();
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize);
        holder.info_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sfontsize);
        String name;
        // The shadow is set only when the theme's shadow color is non-zero; otherwise a recycled
        // view keeps whatever shadow it already has.
        if (ResourceCache.getCachedInt(R.color.text_shadow_color) != 0) {
            holder.name.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
            holder.info_text.setShadowLayer(1.0f, 1.0f, 1.0f, ResourceCache.getCachedInt(R.color.text_shadow_color));
        }

        // Both branches set the icon and the text, because holders are recycled between the note
        // row and format rows.
        if (position == 0) {
            holder.name.setText(R.string.prefs_phone_number_formats_note);
            String text = context.getString(R.string.prefs_phone_number_formats_note_desc);
            holder.info_text.setText(text);
            Bitmap bitmap = ResourceCache.getBitmap(R.drawable.setting_phone_format);
            holder.icon.setImageBitmap(bitmap);
            holder.icon.getDrawable()
                    .setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // Rows are shifted by one because of the note row, and the title shows the 1-based
            // number: row 2 with format '###-####' reads '2.###-####'.
            String format = formats.get(position - 1);
            name = position + "." + format;
            holder.name.setText(name);
            StringBuilder sb = new StringBuilder();
            int num = 0;
            // Builds the sample by replacing each '#' with successive digits 1 through 9 and then
            // 0, copying every other character as is: '(###) ###-####' becomes '(123) 456-7890',
            // and an eleventh '#' would wrap back to 1.
            for (int i = 0; i < format.length(); i++) {
                if (format.charAt(i) != '#') {
                    sb.append(format.charAt(i));
                } else {
                    sb.append((++num) % 10);
                }
            }
            String info = String.format(context.getString(R.string.prefs_phone_number_formats_example), sb);
            holder.info_text.setText(info);
            holder.icon.setImageBitmap(null);
            holder.icon.setVisibility(View.GONE);
        }
        holder.name.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
        holder.info_text.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 0) {
                    String format = formats.get(position - 1);
                    // The menu targets the format index, and the boolean is true only for the last
                    // format row.
                    menu = ActionMenu.create(position - 1, context, position == formats.size());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(format);
                    builder.setItems(menu.getItems(), dialogListener);
                    builder.show();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (position > 0) {
                    String format = formats.get(position - 1);
                    menu = ActionMenu.create(position - 1, context, position == formats.size());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(format);
                    builder.setItems(menu.getItems(), dialogListener);
                    builder.show();
                }
                // Returning true consumes the long press, even on the note row, so no click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the note, which is shown even when no formats are loaded.
        return formats == null ? 1 : 1 + formats.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every row, the note included, is created as a PhoneMaskViewHolder, so this cast always
        // holds.
        bindMaskViewHolder((PhoneMaskViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createMaskViewHolder(viewGroup, position);
    }

    public class PhoneMaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contact_assoc_head)
        ImageView icon;
        @BindView(R.id.contact_assoc_name)
        TextView name;
        @BindView(R.id.contact_assoc_info)
        TextView info_text;
        @BindView(R.id.sep_line)
        View line;

        public PhoneMaskViewHolder(View contentView) {
            super(contentView);
            // bind must run first, so that line and the other fields are set before they are
            // styled.
            ButterKnife.bind(this, contentView);
            line.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.list_line_s5));
            contentView.setBackgroundColor(ResourceCache.getCachedInt(R.color.list_item_bg));
        }
    }
}
