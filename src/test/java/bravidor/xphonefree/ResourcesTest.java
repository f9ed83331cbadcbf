package bravidor.xphonefree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each layout and menu inflates with the views and items its code looks up; each drawable and anim loads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resourcesLoadWithWhatTheCodeLooksUp() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BraviDorThemeLightNoTitle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // layout, then each id that its code finds with the type it casts the view to
        Object[][] layouts = {
            {R.layout.activity_call_recorder, R.id.cb_main_isOpen, "android.widget.CheckBox", R.id.rl_call_recorder_empty, "android.widget.RelativeLayout",
                R.id.lv_call_recorder_list, "com.baoyz.swipemenulistview.SwipeMenuListView", R.id.tv_call_recorder_open, "android.widget.TextView",
                R.id.tv_call_recorder_desc, "android.widget.TextView", R.id.rl_call_recorder_enable, "android.widget.RelativeLayout"},
            {R.layout.dialog_black_list_add, R.id.black_list_input, "android.widget.EditText", R.id.add_contact_btn, "android.widget.ImageView"},
            {R.layout.dialog_choose_field_to_action, R.id.fields, "android.widget.TableLayout", R.id.make_as_primary, "android.widget.CheckBox",
                R.id.info, "net.bravidor.ContactInfoView"},
            {R.layout.dialog_details_contact_field, R.id.edit_contact_field, "android.widget.EditText"},
            {R.layout.dialog_dualsim_choose, R.id.sim, "net.bravidor.DualSIMSelector2View", R.id.save, "android.widget.CheckBox"},
            {R.layout.dialog_dualsim_contact, R.id.sim, "net.bravidor.DualSIMSelector2View"},
            {R.layout.dialog_dualsim_mask, R.id.sim, "net.bravidor.DualSIMSelector2View", R.id.mask, "android.widget.EditText"},
            {R.layout.dialog_group_caption_edit, R.id.edit_group_name, "android.widget.EditText", R.id.accounts, "android.widget.Spinner"},
            {R.layout.dialog_notification, R.id.dont_show_again, "android.widget.CheckBox"},
            {R.layout.dialog_sale, R.id.info, "net.bravidor.SaleInfoView", R.id.info2, "android.widget.TextView"},
            {R.layout.dialog_shortcut, R.id.shortcut_icons, "net.bravidor.RadioShortcutsView", R.id.shortcut_name, "android.widget.EditText"},
            {R.layout.view_call_recorder, R.id.recorder_button_red, "net.bravidor.view.CircleImageView"},
            {R.layout.list_item, R.id.num_type, "android.widget.TextView", R.id.type, "android.widget.TextView",
                R.id.date_time, "android.widget.TextView", R.id.iv_play, "android.widget.ImageView"},
        };
        for (Object[] layout : layouts) {
            View root = inflater.inflate((Integer) layout[0], null);
            for (int i = 1; i < layout.length; i += 2) {
                assertTrue(layout[i + 1] + " in layout " + layout[0],
                        Class.forName((String) layout[i + 1]).isInstance(root.findViewById((Integer) layout[i])));
            }
        }
        // menu, then each item that XPhoneActivity.buildOptionsMenu finds in it
        int[][] menus = {
            {R.menu.phone, R.id.menu_phone_paste, R.id.menu_phone_copy, R.id.menu_phone_clear_history},
            {R.menu.phone_speed_dial}, {R.menu.contacts}, {R.menu.groups}, {R.menu.organizations}, {R.menu.favorites_group},
            {R.menu.contacts_group, R.id.menu_contacts_contact_add, R.id.menu_contacts_group_rename, R.id.menu_contacts_group_remove},
            {R.menu.contacts_organization, R.id.menu_contacts_contact_add, R.id.menu_contacts_organization_rename,
                R.id.menu_contacts_organization_remove},
            {R.menu.main, R.id.menu_main_group_delete, R.id.menu_main_group_move},
            {R.menu.details_contact}, {R.menu.details_contact_face}, {R.menu.details_contact_phone},
            {R.menu.details_history_phone, R.id.menu_phone_clear_history}, {R.menu.details_history_contact, R.id.menu_phone_clear_history},
        };
        for (int[] m : menus) {
            Menu menu = new PopupMenu(context, new View(context)).getMenu();
            new MenuInflater(context).inflate(m[0], menu);
            assertTrue(menu.size() > 0);
            for (int i = 1; i < m.length; i++) {
                assertNotNull(menu.findItem(m[i]));
            }
        }
        // the code decodes its image drawables and mipmaps as bitmaps; a selector loads as a drawable
        for (String folder : new String[]{"drawable", "mipmap"}) {
            for (String file : new File("src/main/res/" + folder).list()) {
                String name = file.substring(0, file.indexOf('.'));
                int id = context.getResources().getIdentifier(name, folder, "bravidor.xphonefree");
                assertNotNull(name, file.endsWith(".xml") ? context.getDrawable(id)
                        : BitmapFactory.decodeResource(context.getResources(), id));
            }
        }
        for (int anim : new int[]{R.anim.phonepad_header_fadeout, R.anim.slide_up, R.anim.slide_down, R.anim.slide_in_left,
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_out_right}) {
            assertNotNull(AnimationUtils.loadAnimation(context, anim));
        }
    }
}
