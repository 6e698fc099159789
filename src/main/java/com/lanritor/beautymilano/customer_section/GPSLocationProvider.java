/*
 * Tracks device location for other code through two static coordinates. Construction connects a
 * Google API client. Once it connects, the Android LocationManager picks the best enabled coarse,
 * low-power provider, requests updates from it, and logs the last known position and its
 * reverse-geocoded address. Each update then overwrites the static latitude and longitude and the
 * instance's global_location. disconnect stops the updates and closes the client.
 */
package com.lanritor.beautymilano.customer_section;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.Locale;

public class GPSLocationProvider implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	
	LocationManager locationManager;
	Context context;
	Location location;
	/**
	 * Latest position from onLocationChanged, whereas location holds the last known fix read in
	 * onConnected.
	 */
	Location global_location;
	GoogleApiClient mGoogleApiClient;
	public void setGlobal_location(Location global_location) {
		this.global_location = global_location;
	}
	
	/**
	 * Static, so shared by every instance and readable without one; they stay 0.0 until the first
	 * update arrives.
	 */
	public static double latitude,longitude;
	private static final String TAG="REpoLocation";
	
	public GPSLocationProvider(Context mContext) {
		this.context = mContext;
		
		mGoogleApiClient = new GoogleApiClient.Builder(context)
 		  .addApi(LocationServices.API)
 		  .addConnectionCallbacks(this)
 		  .addOnConnectionFailedListener(this).build();
		
		mGoogleApiClient.connect();
		
	}

	// the owning screen calls it when it closes: removes the location listener and disconnects the API client
	public void disconnect() {
		// locationManager is only set in onConnected, so this check covers a disconnect before the
		// client has connected.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		mGoogleApiClient.disconnect();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// registers for location updates and logs the last known address
		try {

			
			Log.i(TAG, "Application use GPS Service");

			/*
			 * pick the best enabled provider and retrieve its location
			 */
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);


			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// Passing true limits the choice to enabled providers; null means none fits and
			// nothing is registered.
			String provider = locationManager.getBestProvider(criteria, true);

			if (provider != null) {
			
				// Asks for updates about every 1000 ms with no minimum distance, delivered to
				// onLocationChanged.
				locationManager.requestLocationUpdates(provider, 1000, 0, this);
		
				location = locationManager.getLastKnownLocation(provider);
	
				if(location!=null){
				// These locals shadow the static fields, so the last known fix is only logged and
				// never published to the statics.
				Double latitude = location.getLatitude();
	
				Double longitude = location.getLongitude();
				
				
				 
				Log.d(TAG,
						"Location Services Is enabled: ".concat("").concat(
								Double.toString(location.getLatitude())
										+ Double.toString(location
												.getLongitude())));
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				try 
		    	{
		          // Asks for at most one address; the geocoder can throw an IOException, which the
		          // inner catch only logs.
		          List<Address> addresses = geocoder.getFromLocation(latitude, 
		          		  longitude, 1);
		          if(addresses != null) {
		        	  if(addresses.size()>0){
		              Address returnedAddress = addresses.get(0);
	
			          Log.d(TAG, "returnedAddr: " + returnedAddress.getCountryName());
			          Log.d(TAG, "returnedAddr: " + returnedAddress.getPostalCode());
			          Log.d(TAG, "returnedAddr: " + returnedAddress.getLocality());
			          Log.d(TAG, "returnedAddr: " + returnedAddress.getSubLocality());
			          Log.d(TAG, "returnedAddr: " + returnedAddress.getAddressLine(1));
			          Log.d(TAG, "returnedAddr: " + returnedAddress.getAdminArea());
			          Log.d(TAG, "returnedAddr: " + returnedAddress.getSubAdminArea());
				          
		        	  }
		          }
		          else{
			          Log.d(TAG, "No Address returned!");
		          }
		        } 
		        catch (Exception e) 
		    	{
		        	e.printStackTrace();
			        Log.d(TAG, "Canont get Address!");
		        }
			   }
			} else{
				Log.d(TAG, "provideor location manager null");
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		}

	
	}

	
	

	@Override
	public void onConnectionSuspended(int arg0) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}
	@Override
	public void onLocationChanged(Location location) {
		
		if(location != null)
		{
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			
			setGlobal_location(location);
		}
	}
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
