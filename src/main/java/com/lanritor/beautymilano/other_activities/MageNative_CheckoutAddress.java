/*
 * Adapter that turns a list of address maps into rows of the checkout address layout. getView
 * reuses a recycled row when one is given, clears the selection image, and fills each text field
 * from the map at that position. The caller owns the data list and passes it in through the
 * constructor.
 */
package com.lanritor.beautymilano.other_activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritor.beautymilano.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_CheckoutAddress extends BaseAdapter{
	    
	    private Activity activity;
	    private ArrayList<HashMap<String, String>> data;
	    private LayoutInflater inflater=null;

	    
	    /**
	     * The activity parameter is typed as MageNative_CheckoutAddressListing but stored as a
	     * plain Activity, which is used only for the inflater and the font assets.
	     */
	    public MageNative_CheckoutAddress(MageNative_CheckoutAddressListing activity, ArrayList<HashMap<String, String>> data) {
	        this.activity = activity;
	        this.data=data; 
	    }

	    public int getCount() {
	        return data.size();
	    }

	    /**
	     * Returns the position itself rather than the address map, so a caller that needs the map
	     * has to read it from its own list.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	         return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        View vi=convertView;
	        
	        // A new row is inflated only when no recycled view is offered; recycled rows keep
	        // their old text until the setText calls below overwrite it.
	        if(convertView==null){
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        vi = inflater.inflate(R.layout.magenative_checkout_address_list_item, null);
	       }
	        TextView firstname = vi.findViewById(R.id.MageNative_clients_firstname);
	        TextView lastname = vi.findViewById(R.id.MageNative_clients_lastname);
	        TextView city = vi.findViewById(R.id.MageNative_clients_city);
	        TextView state = vi.findViewById(R.id.MageNative_clients_state);
	        TextView phone = vi.findViewById(R.id.MageNative_clients_phone);
	        TextView country = vi.findViewById(R.id.MageNative_clients_country);
	        TextView street = vi.findViewById(R.id.MageNative_clients_street);
	        TextView pincode = vi.findViewById(R.id.MageNative_clients_pincode);
	        ImageView selectcheckbox = vi.findViewById(R.id.MageNative_selectcheckbox);
	        selectcheckbox.setImageDrawable(null); // selected only by a tap
	        TextView addressid = vi.findViewById(R.id.MageNative_clients_id);
	        HashMap<String, String> pos = new HashMap<String, String>();
	        // The map at this position supplies every field; a missing key yields null, which
	        // setText shows as empty text.
	        pos = data.get(position);
	        
	        // The font is loaded from assets on every getView call, including calls that reuse a
	        // recycled row.
	        Typeface tf=Typeface.createFromAsset(activity.getAssets(),"fonts/Roboto-Regular.ttf");
	        
	        firstname.setTypeface(tf);
	        lastname.setTypeface(tf);
	        city.setTypeface(tf);
	        state.setTypeface(tf);
	        phone.setTypeface(tf);
	        country.setTypeface(tf);
	        street.setTypeface(tf);
	        pincode.setTypeface(tf);
	        
	        firstname.setText(pos.get("firstname"));
	        lastname.setText(pos.get("lastname"));
	        city.setText(pos.get("city"));
	        // The state field shows the value stored under the region key.
	        state.setText(pos.get("region"));
	        phone.setText(pos.get("phone"));
	        country.setText(pos.get("country"));
	        street.setText(pos.get("street"));
	        pincode.setText(pos.get("pincode"));
		    // The address id is placed in a TextView, so it stays attached to the row view.
		    addressid.setText(pos.get("address_id"));
	        
	        

	        return vi;
	    }
	}
