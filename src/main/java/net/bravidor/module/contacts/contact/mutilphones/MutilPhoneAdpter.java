/*
 * Lists a contact's phone entries as rows that each show a type icon, a type label and the number,
 * and acts when a row is tapped. The mode given to the constructor picks the action: 0 places a
 * call, 1 opens a text message, and the dialog from setDialog is then dismissed. For a call, the
 * SIM choice decides between the default call path, a call that asks which SIM to use, and a call
 * on one fixed SIM. setDialog must be called before any row can be tapped.
 */
package net.bravidor.module.contacts.contact.mutilphones;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;


import bravidor.xphonefree.R;

import net.bravidor.contact.SimSlot;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.DataItem;
import net.bravidor.contact.ContactActions;

public class MutilPhoneAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Dialog dialog;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<DataItem> phones = new ArrayList<>();
    /**
     * 0 means call and 1 means text message; any other value makes taps do nothing.
     */
    private final int mode;
    /**
     * Null means no SIM preference.
     */
    private SimSlot simChoice ;

    public MutilPhoneAdpter(Context context, int action, List<DataItem> dataList,SimSlot simChoice) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.phones = dataList;
        this.mode = action;
        this.simChoice = simChoice;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        // The list comes from the constructor, so a null list would throw here.
        return phones.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every entry must be a PhoneItem. Any other ContactData type throws
        // ClassCastException here.
        PhoneItem phone = (PhoneItem) phones.get(position);
        int phoneType = phone.getSubType();
        ViewHolderPhone holderPhone = (ViewHolderPhone) holder;
        holderPhone.mNum.setText(phone.getNumber());
        // Several subtypes share a label: 3 and 17 both show work, and 6 and 18 both show pager.
        // Any value not listed, such as 7, falls to the other label and icon.
        switch (phoneType) {
            case 1:
                holderPhone.mIcon.setImageResource(R.drawable.phone_home_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_home));
                break;
            case 2:
                holderPhone.mIcon.setImageResource(R.drawable.phone_mobile_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_mobile));
                break;
            case 3:
            case 17:
                holderPhone.mIcon.setImageResource(R.drawable.phone_work_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_work));
                break;
            case 4:
                holderPhone.mIcon.setImageResource(R.drawable.phone_work_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_fax_work));
                break;
            case 5:
                holderPhone.mIcon.setImageResource(R.drawable.phone_home_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_fax_home));
                break;
            case 6:
            case 18:
                holderPhone.mIcon.setImageResource(R.drawable.phone_pager_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_pager));
                break;
            case 9:
                holderPhone.mIcon.setImageResource(R.drawable.phone_car_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_car));
                break;
            case 10:
                holderPhone.mIcon.setImageResource(R.drawable.phone_work_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_company));
                break;
            case 13:
                holderPhone.mIcon.setImageResource(R.drawable.phone_other_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_fax_other));
                break;
            case 14:
                holderPhone.mIcon.setImageResource(R.drawable.phone_radio_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_radio));
                break;
            case 19:
                holderPhone.mIcon.setImageResource(R.drawable.phone_other_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_assistant));
                break;
            default:
                holderPhone.mIcon.setImageResource(R.drawable.phone_other_icon);
                holderPhone.mType.setText(context.getString(R.string.details_title_phone_other));
                break;
        }
        // SRC_IN keeps the icon's shape and repaints it in the theme's icon color.
        holderPhone.mIcon.getDrawable()
                .setColorFilter(ResourceCache.getCachedInt(R.color.main_color_icon), PorterDuff.Mode.SRC_IN);    //设置为主题颜色

        // A new listener is set on every bind so that a recycled row acts on the number it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    // With no SIM choice the call goes out without a prompt, SIM_SELECT makes the
                    // call ask which SIM to use, and any other slot places the call on that SIM.
                    if (simChoice == null) {
                        ContactActions.callNumber(context, phone.getNumber(), false, null);
                    } else
                        if (simChoice == SimSlot.SIM_SELECT) { // Ask for choose sim
                            ContactActions.callNumber(context, phone.getNumber(), true, null);
                        } else {
                            ContactActions.callWithSimAndSource(context, phone.getNumber(), simChoice, null);
                        }
                    // Dismissing the dialog triggers its dismiss listener, which in
                    // ChoosePhoneDialogActivity finishes the activity.
                    dialog.dismiss();
                }
                if (mode == 1) {
                    ContactActions.sendSms(context, phone.getNumber());
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed without attaching, so the row takes its layout params from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.item_phone, parent, false);
        return new ViewHolderPhone(view);
    }

    /**
     * Text colors are set once, when the holder is created, and the bind step sets only the text
     * and the icon.
     */
    class ViewHolderPhone extends RecyclerView.ViewHolder {
        @BindView(R.id.phone_icon)
        ImageView mIcon;

        @BindView(R.id.phone_type)
        TextView mType;

        @BindView(R.id.phone_num)
        TextView mNum;

        public ViewHolderPhone(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mNum.setTextColor(ResourceCache.getCachedInt(R.color.list_main_text));
            mType.setTextColor(ResourceCache.getCachedInt(R.color.list_second_text));
        }
    }
}
