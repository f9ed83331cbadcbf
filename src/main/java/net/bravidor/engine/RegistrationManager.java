/*
 * Tracks a time-limited trial as a static state machine that shares its fields across all callers.
 * initialize sets defaults, a Handler and listeners, so it must run before anything else uses this
 * class. App start and restore events call checkState, which subtracts the wall-clock time since
 * the last check from remainingSeconds. In production checkState then queries a trial server
 * through an AsyncTask; otherwise it asks the Play licensing checker. Results arrive in
 * applyServerResult or the license callback, which move the state, and changes mark
 * DataPreferences dirty so writeSettings saves the fields with a modulo-99 checksum that
 * readSettings verifies on load.
 */
package net.bravidor.engine;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.StrictPolicy;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * A class used to represent developer's app for limited usage period.
 * Important: Use onStart/onStop to notify about each application use.
 */
public class RegistrationManager implements DataPreferences.DataPreferencesListener, AppHelper.ActivityListener {

    /**
     * The single listener instance, created on the first initialize call; later calls only reset
     * usageCount.
     */
    private static RegistrationManager instance;
    static boolean production = true;
    
    // Trial states. The current state is saved and modified only in this class.
    private static final int STATE_AFTER_TRIAL   = 1;
    private static final int STATE_START_TRIAL   = 2;
    private static final int STATE_RETRY_TRIAL   = 3;
    private static final int STATE_ZERO_DEBUG    = 4;
    private static final int STATE_RECHECK       = 5;
    private static final int STATE_FINISH_CLIENT = 6;
    private static final int STATE_FINISH        = 0;
    /**
     * Persisted trial state, always one of the STATE_ constants; setState saves changes, while
     * applyDefaults, readSettings and checkState also assign it directly without marking dirty.
     */
    static int state;
    public static int getState(){
    	return state;
    }
    
    /**
     * XORs every byte with 0x24 and builds a String with the platform default charset; applying
     * the XOR twice gives back the input bytes.
     */
    public static String decodeXor(final byte[] data) {
    	byte[] d = new byte[data.length];
    	
    	for(int i=0;i<data.length;++i)
    		d[i] = (byte)(data[i]^(0x24)); 
        return new String(d);
    }
    
    // Public key for the license checker, decoded with decodeXor
    private static String licenseKey;

    public static void initialize (final boolean production, final byte[] key) {
    	// Runs on every call, even when the instance already exists: 300 in production, 100
    	// otherwise.
    	usageCount = (production ? 300 : 100);
    	
        if (instance == null) {                    
        	instance = new RegistrationManager();
        	// Bound to the calling thread's Looper, so initialize needs a thread that has one.
        	// Message 1 is the deferred check queued by checkState(true); message 2 is the
        	// trial-request timeout from onPreExecute or the failure signal from
        	// applyServerResult.
        	handler = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	                switch (msg.what) {
	                    case 1:
	                    	// Check state with some delay (it's better for activity transitions)
	                    	checkState(false);
	                        break;
	                    case 2:
	                        // Cancels a request that is still running and frees the slot so
	                        // startTrialCheck can launch a new one; RETRY_TRIAL makes the next
	                        // production check retry.
	                        if (trialTask != null) {
	                        	trialTask.cancel(true);
	                        	trialTask = null;
	                        }
	                        setState(STATE_RETRY_TRIAL);
	                        break;
	                }
	            }
	        };

            RegistrationManager.production = production;
            // Must be set before checkState builds the LicenseChecker.
            licenseKey = decodeXor(key);
            
            DataPreferences.registerListener(instance);        
            AppHelper.addListener(instance);
            // Sets in-memory defaults; saved values loaded later by readSettings replace them.
            applyDefaults();

        }
    }
     
    // A reference for Google Play checker
    private static LicenseChecker licenseChecker;
    // ...and corresponding callback class
    private static class LicenseCheckerCallbackImpl implements com.google.android.vending.licensing.LicenseCheckerCallback{

		/**
		 * Treated as a failed check by delegating to b with reason 0.
		 */
		@Override
		public void c(int reason) {
            b(0);
        }
		 @Override
		public void a(int reason) {
            // Compared with the hash saved at the previous valid response to tell whether the app
            // key changed.
            final long currentHash = computeKeyHash();

            // 256: the license is valid
    		if (reason == 256) {
				// ZERO_DEBUG only when the key hash is unchanged and no time is left; that state
				// turns checkState and b into no-ops. Example: hash 500 equal to lastLicenseHash
				// with remainingSeconds 0 gives ZERO_DEBUG; any other case gives RECHECK, with
				// remainingSeconds 5393 and 25 retries set below.
				setState(currentHash == lastLicenseHash && remainingSeconds == 0 ? STATE_ZERO_DEBUG : STATE_RECHECK);
				lastLicenseHash = currentHash;

				// Now we allow 25 times to verify our license.
            	if (state == STATE_RECHECK){
            		remainingSeconds = 5393;
    	            maxRetries = 25;
				}
				
        		DataPreferences.markDirty();
			} else {
				b(reason);
			}
		}
		
		@Override
		public void b(int reason) {
			// Ignored once in ZERO_DEBUG. Retries count down clamped to [0, MAX_RETRIES], and a
			// count already at 0 becomes 1. Example: 25 becomes min(15, 24) = 15; 1 becomes 0,
			// giving FINISH_CLIENT. Production always gets FINISH_CLIENT.
			if(state != STATE_ZERO_DEBUG){
				if((maxRetries != 0))
					maxRetries = Math.max(0, Math.min(MAX_RETRIES, maxRetries-1));
				else
					maxRetries = 1;			
				setState(production || maxRetries == 0 ? STATE_FINISH_CLIENT : STATE_RECHECK);
				DataPreferences.markDirty();
			}
		}
	};
	
    /**
     * One callback object, created at class load and shared by every license check.
     */
    private static LicenseCheckerCallbackImpl licenseCallback = new LicenseCheckerCallbackImpl();
    
    // Constants
    private final static int MAX_RETRIES = 15;
    
    // Trial data
    // We need these variables to control number of re-checkings if the server is unavailable
    static int maxRetries = MAX_RETRIES;
    /**
     * Key hash recorded at the last valid license response; persisted only outside production.
     */
    static long lastLicenseHash = 0;
    // Decreased on every ON_STOP; isSingleUse() reports when it has reached 1
	private static int usageCount = 100;
    // Trial period values
    private static Integer dayCount       = 42;
    /**
     * Seconds left in the trial; deductElapsed lowers it and clamps it at 0.
     */
    static Integer remainingSeconds = 2591987;
    // The main variable handling for current Activity checks
    static Long lastCheckTime = System.currentTimeMillis();
    // Time of the last server sync; part of the saved checksum
    static Long lastSyncTime = System.currentTimeMillis();  

    /**
     * Assigned only in initialize, so checkState and onAppEvent fail if they run before it.
     */
    static Handler handler;
    
    // Set while the trial check task is running (only one trial task is allowed)
    static TrialPeriodCheckTask trialTask;

    /**
     * One-shot request to the trial server; startTrialCheck keeps at most one of these in
     * trialTask.
     */
    static final class TrialPeriodCheckTask extends AsyncTask<Void, Void, Integer> {
        public TrialPeriodCheckTask() {
        }

        @Override
		protected void onPreExecute() {
            // Schedules a 15-second timeout; applyServerResult removes it, otherwise message 2
            // cancels this task and sets RETRY_TRIAL.
            handler.sendEmptyMessageDelayed(2, 15000);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return requestTrialPeriod(params);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            applyServerResult(result);
        }

        /**
         * Returns -1 on a null body or any exception. A reply longer than three characters counts
         * as 71 hours; a shorter one is parsed as hours. Example: "24" gives 86400 seconds, while
         * a short non-numeric reply throws NumberFormatException and returns -1.
         */
        protected Integer requestTrialPeriod(Void... params) {
	    	try{		    	
			    // Create a new HttpClient and Post Header
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("http://www.trial-server.example/registration.php");		                
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        
		        // Add your data
		        String deviceId =AppHelper.getDeviceId();
		        String packageId =AppHelper.getPackageId();
		        String version = Integer.toString(AppHelper.getVersionCode());
		        // Starts at 1 and adds each decimal digit of the device id, skipping other
		        // characters: "a1b2" gives 1+1+2 = 4.
		        int checksumValue = 1;
		        for(int i=0;i<deviceId.length();++i){
		    		int v = Character.digit(deviceId.charAt(i), 10);  
		    		if(v != -1)
		    			checksumValue += v;
		    	}
		        String checkSum = Integer.toString(checksumValue);
		        
		        nameValuePairs.add(new BasicNameValuePair("d", deviceId));
		        nameValuePairs.add(new BasicNameValuePair("p", packageId));
		        nameValuePairs.add(new BasicNameValuePair("v", version));
		        nameValuePairs.add(new BasicNameValuePair("c", checkSum));
		        
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
		        // Execute HTTP Post Request
		        String val = (String)httpclient.execute(httppost, new BasicResponseHandler());
		        
		        if(val == null)
		        	return -1;
		        else
		        	return (val.length()>3 ? 71 : Integer.valueOf(val))*3600;
	        } catch (Exception e){
	        	return -1;
	        }
	    }
        
        /**
         * Runs on the main thread. A -1 result posts message 2 at once, which sets RETRY_TRIAL;
         * any other value restarts the countdown from the server's seconds.
         */
        protected void applyServerResult(final Integer result){
        	// Stop handler task
        	handler.removeMessages(2);
        	trialTask = null;

        	if(result.intValue() == -1)
        		// Send message that no data has been got from the server        	
                handler.sendEmptyMessage(2);
        	else {                		
				// Resetting both timestamps makes deductElapsed count only from now, and the new
				// lastSyncTime feeds the saved checksum.
				lastCheckTime = System.currentTimeMillis();
				lastSyncTime = System.currentTimeMillis();
        		// Apply new data and start timer
        		remainingSeconds = result;
        		setState(STATE_AFTER_TRIAL);
        		// With lastCheckTime just reset, this immediate check deducts about nothing, and
        		// AFTER_TRIAL starts no new request.
        		checkState(false);
        	}
        };
    }
    
    /**
     * No-op in ZERO_DEBUG. Delayed calls replace any pending message 1, so repeated ON_START
     * events collapse into one check 3 seconds after the last. Immediate calls deduct elapsed
     * time, then production starts the trial task from START or RETRY, and non-production runs the
     * license check only from FINISH_CLIENT.
     */
    public static void checkState(boolean delayed){
    	// When delayed, the check runs 3 seconds later through the handler
    	if(state != STATE_ZERO_DEBUG){
    		if(delayed){
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);
            } else {
                deductElapsed();                                                        

                if (production) {
                    if (state == STATE_START_TRIAL || state == STATE_RETRY_TRIAL){
                        startTrialCheck();
                    }
				}else{
					if(state == STATE_FINISH_CLIENT)
					try{
			            // While retries remain this moves to RECHECK, so the callback decides the
			            // next state; exceptions from building or calling the checker are
			            // swallowed, and the checker is created once and reused.
			            if (maxRetries > 0){
				        	state = STATE_RECHECK;
				        }
			            if (licenseChecker == null)				
				    		licenseChecker = new LicenseChecker(AppHelper.getContext(), new StrictPolicy(), licenseKey);				
	                    licenseChecker.checkAccess(licenseCallback);
			        }catch (Exception e){
			        }
				}
            }
    	}
    }
    
    /**
     * Ceiling division by one day: 1 second gives 1, 86400 gives 1, 86401 gives 2.
     */
    public static int getRemainingDays(){
    	return (remainingSeconds + (24*3600-1)) / (24*3600);
    }
    
    /**
     * With usageCount at 0, isSingleUse is false and ON_STOP stops counting down, since it needs a
     * count above 1.
     */
    public static void reset(){
    	usageCount = 0;
    	DataPreferences.markDirty();
    } 
    
    /**
     * Marks preferences dirty only on an actual change, so repeated identical calls cause no
     * writes.
     */
    static void setState(int value){
    	if(state != value){
    		state = value;
    		DataPreferences.markDirty();
    	}
    }
    
    /**
     * True only at exactly 1: ON_STOP decrements down to 1 and never below.
     */
    public static boolean isSingleUse(){
    	return usageCount == 1;
    }
        
    private static void applyDefaults(){
    	// Production begins by asking the trial server; otherwise the license recheck starts right
    	// away with no trial time.
    	state    			= production ? STATE_START_TRIAL : STATE_RECHECK;
    	remainingSeconds 	= (production ? 604785 : 0);
    	dayCount    		= 42;
    }
        
    /**
     * Counts time only in AFTER_TRIAL in production or RECHECK otherwise. A clock set back gives 0
     * elapsed, and outside production a gap above 82823 seconds counts as nothing. Example: 100
     * seconds left and 250 elapsed gives 0, so FINISH or FINISH_CLIENT.
     */
    private static void deductElapsed(){    
    	// Apply data obtained from the saved preferences and from the server    	
    	if((production && state != STATE_AFTER_TRIAL) || (!production && state != STATE_RECHECK))
    		return;

		int deduction = (int)Math.max(0, (System.currentTimeMillis()-lastCheckTime) / 1000);
		if(!production && deduction > 82823)
			deduction = 0;
		remainingSeconds -= deduction;
		remainingSeconds = Math.max(0, remainingSeconds);
		// Advancing the reference point keeps the same interval from being deducted twice.
		lastCheckTime = System.currentTimeMillis();
		
		if(remainingSeconds <= 0){
			remainingSeconds = 0;
			setState(production ? STATE_FINISH : STATE_FINISH_CLIENT);
		} else
			DataPreferences.markDirty();
    }
    
    /**
     * Example: remainingSeconds 1000, state 1 and lastSyncTime 9800 sum to 10801, and 10801 % 99 =
     * 10.
     */
    private static int computeChecksum(){
    	return (int)((remainingSeconds+state+lastSyncTime)%99);
    }
    
    /**
     * The trialTask guard keeps overlapping checks from sending a second request; the slot is
     * freed by applyServerResult or the timeout message.
     */
    private static void startTrialCheck() {
		// Time to check current trial period with the server
		if (trialTask == null) {
			trialTask = new TrialPeriodCheckTask();
			trialTask.execute();
		}
	}
    
    // Simple key hash value
    static long computeKeyHash() {    	
    	// Adds the UTF-16 values of the key's characters, so the order does not matter and
    	// anagrams hash equal.
    	long h = 0;
        String key = AppHelper.getAppKey();
        for (int i = key.length(); --i >= 0;)
        	h += key.charAt(i);
        return h;
	}
    
	@Override
	public void onDefaultRestore() {
		
	}

	@Override
	public void writeSettings(SharedPreferences.Editor editor) {
		// Production and non-production use separate key names, so switching the flag never reads
		// the other mode's data; the checksum is recomputed from the values being written.
		editor.putInt(production ? "rm_rct" : "rm_rc", usageCount);		
		editor.putInt(production ? "rm_dt" : "rm_d", dayCount);		
		editor.putLong(production ? "rm_lt" : "rm_l", lastCheckTime);
		editor.putLong(production ? "rm_lt2" : "rm_l2", lastSyncTime);		
		editor.putInt(production ? "rm_pt" : "rm_p", remainingSeconds);
		editor.putInt(production ? "rm_st" : "rm_s", state);		
		editor.putInt(production ? "rm_clt" : "rm_cl", maxRetries);		
		editor.putInt(production ? "rm_ct" : "rm_c", computeChecksum());
		if(!production)
			editor.putLong("rm_i", lastLicenseHash);
		else 
			editor.putInt("rm_v", AppHelper.getVersionCode());
	}
		
	/**
	 * The skip test uses the in-memory state before loading, so a confirmed ZERO_DEBUG state
	 * outside production is not overwritten by saved data.
	 */
	@Override
	public void readSettings(SharedPreferences preferences) {
		// Skip loading when the license was already confirmed for this key
    	if(!production && state == STATE_ZERO_DEBUG && lastLicenseHash == computeKeyHash())
    		return;
		
		usageCount = preferences.getInt(production ? "rm_rct" : "rm_rc", usageCount);		
        dayCount       = preferences.getInt(production ? "rm_dt" : "rm_d", dayCount);
        lastCheckTime  = preferences.getLong(production ? "rm_lt" : "rm_l", lastCheckTime);
        lastSyncTime  = preferences.getLong(production ? "rm_lt2" : "rm_l2", lastSyncTime);
        remainingSeconds = preferences.getInt(production ? "rm_pt" : "rm_p", remainingSeconds);
        state       = preferences.getInt(production ? "rm_st" : "rm_s", state);
        // Clamps the saved retry count into [0, MAX_RETRIES].
        maxRetries   = Math.max(0, Math.min(MAX_RETRIES, preferences.getInt(production ? "rm_clt" : "rm_cl", maxRetries)));
		// A missing checksum reads as 0 and passes only when the computed checksum is also 0.
		int tmp   = preferences.getInt(production ? "rm_ct" : "rm_c", 0);
		
		if(!production)
			lastLicenseHash = preferences.getLong("rm_i", lastLicenseHash);	
		else if(production)
			if(preferences.getInt("rm_v", AppHelper.getVersionCode())<AppHelper.getVersionCode())
				// Saved by an older version: start the trial check again
				state = STATE_START_TRIAL;
		
		// A mismatch resets only the state; the other loaded values are kept.
		if(tmp != computeChecksum()){
			// Saved data doesn't match its checksum: reset the state
			state = production ? STATE_START_TRIAL : STATE_RECHECK;
		}        
	}
	
	@Override
	public void onAppEvent(AppEvent event) {
		switch (event){
        case ON_START:
        	checkState(true);      	
            break;
        case ON_STOP:
            // Stop handling Timer if it's scheduled
        	handler.removeMessages(1);
        	// Track single usage mode
        	if(usageCount > 1){
            	usageCount--;
                DataPreferences.markDirty();
            }
        	break;
        default:
        	break;
        }
    }

	@Override
	public void onConfigChanged(boolean newConfig) {
		
	}

	@Override
	public void beforeRestore() {}

	/**
	 * Checks the restored values after the 3-second delay.
	 */
	@Override
	public void afterRestore() {
		checkState(true);
	}
}
