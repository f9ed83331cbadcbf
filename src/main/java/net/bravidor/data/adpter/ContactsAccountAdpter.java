/*
 * Adapts a list of accounts for a list view: each position gets a row inflated from the
 * account_row layout and filled with that account's display name, account type and an icon bitmap,
 * with the position itself used as the row id.
 */
package net.bravidor.data.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravidor.util.Account;

import bravidor.xphonefree.R;

public class ContactsAccountAdpter extends BaseAdapter{

	private ArrayList<Account> accounts;
	private Context context;
	
	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildRow(position, convertView, parent);
	}
	
	private View buildRow( int position, View convertView, ViewGroup parent )	{
		
		View rowView = LayoutInflater.from( context ).inflate( R.layout.account_row, null );
		if ( rowView != null )	{
			ImageView icon = (ImageView)rowView.findViewById( R.id.account_icon );
			TextView name = (TextView)rowView.findViewById( R.id.account_name );
			TextView type = (TextView)rowView.findViewById( R.id.account_type );
			Account account = accounts.get( position );
			
			String acc_name = account.getName();
			// For SIM accounts show only the dotted part of the name that mentions "sim"
			if (account.isSim()){
				// Names are split on literal dots, so "phone.SIM1.local" shows as "SIM1"; the
				// first part containing "sim" in any letter case wins, and with no such part the
				// full name is kept.
				String[] names = acc_name.split("\\.");
				for(String s: names){
					if(s.toLowerCase().contains( "sim" )){
						acc_name = s;
						break;
					}
				}
			}
			name.setText( acc_name );
			type.setText(account.getAccountType());
			icon.setImageBitmap( account.getIcon( 40 ) );
		}
		return rowView;
	}
	

}
