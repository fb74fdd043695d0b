/*
 * Registers the device with a remote server and stores the certificate it returns. A tap on the
 * register button gathers identifiers: a storage serial or flash ID, a CPU serial from
 * /proc/cpuinfo and the wlan0 MAC address. A background thread then looks up the public IP, builds
 * a JSON record, XORs it with a random 16-byte key, RSA-encrypts that key and sends both
 * Base64-encoded in a GET query. The reply is handed back to the UI thread through post(), where a
 * status code is chosen and, on success, the certificate and identifiers are committed to the
 * "preference" SharedPreferences before MainActivity starts. The worker thread sets mMac and
 * mSeries inside register, and saveCertification reads them afterwards on the UI thread.
 */
package com.garsavel.singsound.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.http.Http;
import com.garsavel.zncd.nearme.gamecenter.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RMainActivity extends Activity {

	/**
	 * Sent as "platform" in every registration request and saved under APKISBN after a successful
	 * one.
	 */
	public static final String PLATFORM = "A89S";

	public static final String APKISBN = "apkIsbn";
	public static final String CUSTOMISBN = "customIsbn";
	/**
	 * APKV and REGISTFLAG hold the same string; APKV fills apkIsbn and extraIsbn in the request
	 * and the customIsbn and registFlag preferences.
	 */
	public final static String APKV = "xwocrcd";
	public static final String REGISTFLAG = "xwocrcd";
	public final static String PREFERENCE = "preference";
	/**
	 * Key for the first dash-separated field of the reply payload, which saveCertification stores
	 * as the certificate.
	 */
	public final static String CERTIFICATION = "cert";

	private static final String TAG = "zzj";

	// Settings (preference "preference"): the hosts of the address lookup and of the registration
	// server; by default the app's server (Http.BASE_URL).
	public static final String PREF_IP_HOST = "ip_host";
	public static final String PREF_REGISTER_HOST = "register_host";

	/**
	 * The stored value is joined directly to a path such as "cityjson?...", so a configured host
	 * must end with a path separator to form a valid URL.
	 */
	private String host( String key ) {
		return getSharedPreferences( PREFERENCE, Context.MODE_PRIVATE ).getString( key, Http.BASE_URL );
	}

	// server return readable value
	public static final int ERROR_OK = 200;
	/**
	 * Codes 200 and 201 both count as success, because the reply handler accepts the closed range
	 * between them.
	 */
	public static final int ERROR_ALREADY_REGISTERD = 201;
	public static final int ERROR_SERVER_ERROR = 100;
	private static final int ERROR_INVALID_PLATFORM = 101;
	private static final int ERROR_INVALID_SERIES = 102;
	private static final int ERROR_INVALID_DEVICE = 103;
	private static final int ERROR_SERIES_ALREADY_USED = 104;
	private static final int ERROR_DEVICE_ALREADY_USED = 105;
	/**
	 * Indexed by the code minus ERROR_SERVER_ERROR, so 100 selects entry 0 and 105 selects entry
	 * 5.
	 */
	private static final int[] ERROR_STRING = { R.string.register_error_server_error,
			R.string.register_error_invalid_platform, R.string.register_error_invalid_series,
			R.string.register_error_invalid_device, R.string.register_error_series_used,
			R.string.register_error_device_used };

	private EditText mInputSeries;

	private Button mRegister;

	/**
	 * Holds the storage serial or, when that read returned "", the flash ID; it is filled on the
	 * UI thread before the worker thread starts.
	 */
	String serial;
	/**
	 * CPU serial, set to null when it contains fifteen zeros in a row so that it is neither sent
	 * nor saved.
	 */
	String mcpuid;

	/**
	 * Plain-text MAC, recorded by register before Base64 encoding and saved as registMac.
	 */
	String mMac;
	public static final String SERIS = "seris";
	/**
	 * Identifier saved under SERIS; when both serial and CPU id are non-empty, register leaves the
	 * CPU id here.
	 */
	String mSeries;

	// Always reports the network as available
	private boolean network() {
        ConnectivityManager cwjManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = cwjManager.getActiveNetworkInfo();
        NetworkInfo networkINFO = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(activeInfo != null && activeInfo.isConnected())
        {
            return true;
        }
        if (networkINFO !=null && networkINFO.isConnected()){
            return true;
        }

        return true;
    }

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_rmain );

		mInputSeries = (EditText) findViewById( R.id.register_series );

		mRegister = (Button) findViewById( R.id.register_go );
		mRegister.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// When network() reports false, the Wi-Fi settings screen opens and no
				// registration is attempted.
				if(!network()) {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					return;
				}
				// Disabled so that repeated taps cannot start parallel registrations; it is
				// re-enabled on the validation failure, on a missing MAC and when the result is
				// posted back.
				mRegister.setEnabled(false);
				
				final String series = mInputSeries.getText().toString();
				RMainActivity.this.serial = getUserInfo();
				// Falls back to the flash ID only when the storage read failed and returned ""; a
				// null from an empty file stays null and is later treated as empty by TextUtils.
				if ( "".equals( serial ) ) {
					serial = getRKSerial(); // 获取本机
					
				}
				mcpuid = getCPUSerial();
				Log.e( TAG, "serial=:" + serial + ",cpuid=" + mcpuid );
				if ( mcpuid != null && mcpuid.contains( "000000000000000" ) ) {
					mcpuid = null;
				}
				// Registration continues if at least one of serial, CPU id or typed series is
				// present.
				if ( TextUtils.isEmpty( serial ) && TextUtils.isEmpty( mcpuid ) && ( series == null || series.isEmpty() ) ) {
					showDialog( getString( R.string.invalid_series ) );
					mRegister.setEnabled(true);
					return;
				}

				// The MAC lookup, IP lookup and HTTP request block, so they run off the UI thread;
				// every dialog and button change goes back through mInputSeries.post.
				new Thread( new Runnable() {

					@Override
					public void run() {
						String mac = null;

						// Up to five enumeration attempts, stopping at the first non-null wlan0
						// MAC; a SocketException counts as a failed attempt.
						for ( int i = 0; i < 5; i++ ) {
							try {
								mac = macAddress();
							} catch ( SocketException e ) {
								e.printStackTrace();
							}

							if ( mac != null ) {
								break;
							}

						}
						if ( mac == null ) {
							mac = getMac(); // no wlan0 interface: ask the Wi-Fi service
						}

						if ( mac == null ) {
							mInputSeries.post( new Runnable() {

								@Override
								public void run() {

									showDialog( getString( R.string.register_fail ) + getString( R.string.read_machineid_fail ) );
									mRegister.setEnabled(true);
								}
							} );
							return;
						}

						// Yields the raw response body, or null when the input is rejected or a
						// request or encoding step fails.
						final String cert = register( 1, PLATFORM, mac, series, serial,mcpuid );

						mInputSeries.post( new Runnable() {

							@Override
							public void run() {
								mRegister.setEnabled(true);
								// For a reply of "200-abc-def-ghi", r becomes {"200",
								// "abc-def-ghi"}; 200 is in range, so saveCertification stores
								// "abc" as the certificate and "ghi" as the series.
								String[] r = parseResult( cert );
								if ( r != null ) {
									try {
										int err = Integer.parseInt( r[0], 10 );
										if ( err >= ERROR_OK && err <= ERROR_ALREADY_REGISTERD ) {
											if ( saveCertification( r[1] ) ) {
												showDialog();
											} else {
												showDialog( getString( R.string.register_fail ) + getString( R.string.save_cert_fail ) );
											}
										} else {
											showDialog( getString( R.string.register_fail ) + r[0] + "(" + getErrorString( r[0] ) + ")" );
										}
									} catch ( NumberFormatException e ) {
										e.printStackTrace();
									}
								} else {
									showDialog( getString( R.string.register_fail ) + getString( R.string.network_error ) );
								}
							}
						} );
					}
				} ).start();
			}
		} );
	}

	@Override
	public Resources getResources( ) {
		// Density is converted every time resources are requested, so views inflated through this
		// activity use the adjusted metrics.
		AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
		return super.getResources();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a change to portrait re-runs the global density conversion.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AutoSize.autoConvertDensityOfGlobal(this);
		}
	}

	/**
	 * Code 901 has its own message; any other code is shifted down by 100 and reduced modulo the
	 * table size of 6. For example, "104" gives 4 (series already used), and the fallback "100"
	 * gives 0 (server error).
	 */
	private String getErrorString( String ret ) {
		int err = Integer.parseInt( ret, 10 );

		if ( err == 901 ) {
			return getString( R.string.register_error_invalid );
		} else {
			err = err - ERROR_SERVER_ERROR;
			err = err % ERROR_STRING.length;
			return getString( ERROR_STRING[err] );
		}

	}

	/**
	 * Splits the reply into a status code and a payload. Replies shorter than four characters give
	 * null, which the caller shows as a network error. The code is the first three characters only
	 * when the fourth is "-"; otherwise it becomes "100". For example, "201-abc" gives {"201",
	 * "abc"}, and "OK12x" gives {"100", "x"}.
	 */
	private String[] parseResult( String result ) {
		if ( result == null ) {
			return null;
		}

		if ( result != null && result.length() >= 4 ) {
			String r[] = { result.substring( 0, 4 ), result.substring( 4 ) };
			if ( r[0].endsWith( "-" ) ) {
				r[0] = r[0].substring( 0, 3 );
			} else {
				r[0] = Integer.toString( 100 );
			}
			return r;
		} else {
			return null;
		}

	}

	/**
	 * Shows the message in the custom layout; the builder is given no buttons.
	 */
	private void showDialog( String message ) {
		AlertDialog.Builder builder = new AlertDialog.Builder( RMainActivity.this );

		View dialogView = LayoutInflater.from( RMainActivity.this ).inflate( R.layout.custom_dialog2, null );
		TextView content = (TextView)dialogView.findViewById(cn.dravaren.fdslite.R.id.content);
		content.setText(message);

		builder.setView( dialogView );
		builder.create().show();
	}

	/**
	 * The success dialog; dismissing it starts MainActivity and finishes this activity, so the
	 * registration screen is left only after a successful save.
	 */
	private void showDialog( ) {
		AlertDialog.Builder builder = new AlertDialog.Builder( RMainActivity.this );

		View dialogView = LayoutInflater.from( RMainActivity.this ).inflate( R.layout.custom_dialog2, null );

		// 设置内容
		TextView content = (TextView)dialogView.findViewById(cn.dravaren.fdslite.R.id.content);
		content.setText(R.string.register_success);
		
		builder.setView( dialogView );

		AlertDialog dialog = builder.create();
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				startActivity( new Intent( RMainActivity.this, MainActivity.class ) );
				finish();
			}
		});
		
		dialog.show();
	}

	/**
	 * Sixteen bytes from SecureRandom, used once per request as the XOR key.
	 */
	private byte [] genrateKey( ) {
		SecureRandom r = new SecureRandom();
		byte[] key = new byte[16];
		for ( int i = 0; i < key.length; i++ ) {
			key[i] = (byte)r.nextInt( 256 );
		}
		return key;
	}

	/**
	 * XORs data in place, repeating the key cyclically: byte i uses key[i % keyLen]. Applying it a
	 * second time with the same key restores the input. An empty key would divide by zero, but
	 * only the 16-byte key is passed here.
	 */
	private void encodeXor( byte[] data, byte[] key ) {
		int keyLen = key.length;
		int i = 0;
		for ( i = 0; i < data.length; i++ ) {
			data[i] ^= key[i % keyLen];
		}
	}

	/**
	 * Encrypts data with RSA and PKCS#1 padding under the embedded X.509 public key; any crypto
	 * exception is logged and null is returned.
	 */
	private byte [] encodeRSA( byte[] data ) {
		try {
			Cipher cipher = Cipher.getInstance( "RSA/None/PKCS1Padding" );
			X509EncodedKeySpec spec = new X509EncodedKeySpec( Base64.decode(
					"MDwwDQYJKoZIhvcNAQEBBQADKwAwKAIhAMRl646CuwCkA+kU3dvp5slwT7" + "thqDGlKi6ar83bcMRzAgMBAAE=", Base64.DEFAULT ) );
			KeyFactory factory = KeyFactory.getInstance( "RSA" );
			cipher.init( Cipher.ENCRYPT_MODE, factory.generatePublic( spec ) );
			return cipher.doFinal( data );
		} catch ( NoSuchAlgorithmException e ) {
			e.printStackTrace();
		} catch ( NoSuchPaddingException e ) {
			e.printStackTrace();
		} catch ( InvalidKeyException e ) {
			e.printStackTrace();
		} catch ( InvalidKeySpecException e ) {
			e.printStackTrace();
		} catch ( IllegalBlockSizeException e ) {
			e.printStackTrace();
		} catch ( BadPaddingException e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Blocks the calling thread, so it is called only from the worker thread. If Wi-Fi is not
	 * enabled, it registers a connectivity receiver, switches Wi-Fi on and waits up to two minutes
	 * for a connected broadcast. The result of the wait is ignored, so after a timeout the MAC is
	 * still read from the connection info.
	 */
	private String getMac( ) {
		WifiManager wm = (WifiManager)getApplicationContext().getSystemService( Context.WIFI_SERVICE );
		WifiInfo info = null;

		switch ( wm.getWifiState() ) {
			case WifiManager.WIFI_STATE_ENABLED:
				break;

			default:
				ConnectivityActionReceiver receiver = new ConnectivityActionReceiver( ConnectivityManager.TYPE_WIFI );
				IntentFilter filter = new IntentFilter();
				filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
				registerReceiver( receiver, filter );
				wm.setWifiEnabled( true );
				try {
					receiver.waitForConnection();
				} catch ( InterruptedException e1 ) {
					e1.printStackTrace();
				}
				// Unregistered in the same call that registered it, so the receiver is not left
				// attached to the activity.
				unregisterReceiver( receiver );
				break;
		}

		info = ( wm == null ) ? null : wm.getConnectionInfo();
		return info != null ? info.getMacAddress() : null;
	}

	/**
	 * Releases a one-shot latch the first time a connectivity broadcast reports the requested
	 * network type as CONNECTED; other types and states are ignored.
	 */
	private class ConnectivityActionReceiver extends BroadcastReceiver {

		private final CountDownLatch mReceiveLatch = new CountDownLatch( 1 );

		private final int mNetworkType;

		ConnectivityActionReceiver( int networkType ) {

			mNetworkType = networkType;

		}

		@Override
		public void onReceive( Context context, Intent intent ) {

			Bundle extras = intent.getExtras();

			NetworkInfo netInfo = (NetworkInfo)extras.getParcelable( ConnectivityManager.EXTRA_NETWORK_INFO );
			if ( netInfo.getType() == mNetworkType ) {
				if ( netInfo.getState() == NetworkInfo.State.CONNECTED ) {
					mReceiveLatch.countDown();
				}
			}

		}

		public boolean waitForConnection( ) throws InterruptedException {

			// Returns true if the connection arrived within 120 seconds, and false on timeout.
			return mReceiveLatch.await( 2 * 60, TimeUnit.SECONDS );

		}
	}

	/**
	 * 获取手机的Mac地址
	 * 
	 * @return String
	 * @throws SocketException
	 */
	public String macAddress( ) throws SocketException {

		// Formats each interface's hardware address as lowercase two-digit hex pairs joined by
		// colons, so bytes {0x0a, 0x1b} give "0a:1b". Only the wlan0 address is returned, and null
		// is returned when no wlan0 interface has one.
		Enumeration<NetworkInterface> interfaces2 = NetworkInterface.getNetworkInterfaces();
		String address = null;
		while ( interfaces2.hasMoreElements() ) {
			NetworkInterface nif = interfaces2.nextElement();
			byte[] bytes = nif.getHardwareAddress();
			if ( bytes == null || bytes.length == 0 ) {
				continue;
			}
			StringBuilder buf = new StringBuilder();
			for ( byte b : bytes ) {
				buf.append( String.format( "%02x:", b ) );
			}
			// Removes the colon appended after the last byte.
			if ( buf.length() > 0 ) {
				buf.deleteCharAt( buf.length() - 1 );
			}
			String mac = buf.toString();
			Log.e( "mac", "interfaceName=" + nif.getName() + ", mac=" + mac );
			if ( nif.getName().equals( "wlan0" ) ) {
				Log.e( "mac", " interfaceName =" + nif.getName() + ", mac=" + mac );
				address = mac;
			}
		}
		return address;
	}

	// 获取远程数据
	private static String getRemoteRequest( String url ) throws UnknownHostException {
		// A GET with HttpClient that joins response lines with no separator. UnknownHostException
		// is rethrown to the caller; any other error is logged and null is returned. The status
		// code is not checked, so the body of any response is returned.
		HttpClient client = new DefaultHttpClient();
		HttpGet post = new HttpGet( url );
		try {
			HttpResponse response = client.execute( post );

			HttpEntity entity = response.getEntity();

			BufferedReader reader = new BufferedReader( new InputStreamReader( entity.getContent() ) );
			StringBuffer sb = new StringBuffer();
			String temp = "";
			while ( ( temp = reader.readLine() ) != null ) {
				sb.append( temp );
			}
			reader.close();
			return sb.toString();
		} catch( UnknownHostException e) {
			throw e;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null straight away for a negative version or an empty platform or MAC, before any
	 * network access.
	 */
	private String register( int ver, String platform, String mac, String series, String serial,String cpuid ) {
		Log.e( "zzj", "platform=" + platform + ",mac=" + mac+",series="+series+",serial="+serial);
		if ( ( ver < 0 ) || ( platform == null ) || ( platform.isEmpty() ) || ( mac == null ) || ( mac.isEmpty() ) ) {
			return null;
		}

		// Stays "" when the IP lookup fails, and is still sent in the record.
		String ip = "";
		try {
			HttpURLConnection urlConnection = (HttpURLConnection)new URL( host( PREF_IP_HOST ) + "cityjson?ie=utf-8" ).openConnection();
			if ( urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
				InputStream in = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader( new InputStreamReader( in, "utf-8" ) );
				String line;
				StringBuilder sb = new StringBuilder();
				while ( ( line = reader.readLine() ) != null ) {
					sb.append( line + "\n" );
				}
				in.close();
				// The JSON object is cut from the first "{" to the first "}" because the response
				// wraps it in other text.
				line = sb.substring( sb.indexOf( "{" ), sb.indexOf( "}" ) + 1 );
				if ( line != null ) {
					try {
						ip = new JSONObject( line ).optString( "cip" );
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
				}
			}
		} catch ( MalformedURLException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}

		JSONObject json = new JSONObject();
		try {
			mMac = mac;
			// The MAC is sent Base64-encoded under "content", while mMac keeps the plain form.
			mac = Base64.encodeToString(mac.getBytes("utf8"), Base64.NO_WRAP);
			json.put("version", ver);
			json.put("platform", platform);
			json.put("apkIsbn", APKV);
			json.put("extraIsbn", APKV);
			json.put("IP", ip);
			json.put("series", series);
			json.put("type", "wifi");
			json.put("content", mac);
			// "serial" carries the storage serial when present, else the CPU id; the CPU id is
			// also sent under "cpuid" and then overrides mSeries.
			if(!TextUtils.isEmpty(serial)) {
				json.put("serial", serial);
				mSeries = serial;
			} else if(!TextUtils.isEmpty(cpuid)) {
				json.put("serial", cpuid);
				mSeries = cpuid;
			}
			
			if(!TextUtils.isEmpty(cpuid)) {
				json.put("cpuid",cpuid);
			    mSeries = cpuid;
			}

			String data = json.toString();
			byte[] k = genrateKey(); // 随机生成16个Byte的key值 ，后面会对Json进行xor运算加密。
			// Only the RSA-encrypted form of the XOR key leaves the device, so the holder of the
			// private key can recover it and undo the XOR on the payload.
			byte[] iso = encodeRSA( k );

			byte[] enc = data.getBytes("utf8");
			encodeXor(enc, k);

			
			// From here k holds the RSA ciphertext, so the "key" parameter never carries the raw
			// XOR key.
			k = iso;
			String skey = new String(Base64.encode(k, Base64.NO_WRAP), "utf8");
			String data64 = new String(Base64.encode(enc, Base64.NO_WRAP), "utf8");

			// Base64 output can contain "+", "/" and "=", so both values are URL-encoded before
			// going into the query string.
			String command = host( PREF_REGISTER_HOST ) + "platform/platformsign.php?version=1" + "&key="
					+ URLEncoder.encode(skey, "utf8") + "&sign=" + URLEncoder.encode(data64, "utf8") + "&vct=1.0";
			Log.e( "zzj", "url=======================:"+command );
			String result = getRemoteRequest( command );
			Log.e( "zzj", "getRemoteRequest, result=======================:"+result );
			return result;
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		} catch ( UnknownHostException e ) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean saveCertification(String result) {
		// Payload fields are dash-separated: field 0 is the certificate and field 2, when present,
		// is the series.
		String[] array = result.split("-");
		SharedPreferences sharedPref = this.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(CERTIFICATION, array[0]);
		try {
			editor.putString(APKISBN, PLATFORM);
			editor.putString(CUSTOMISBN, APKV);
			editor.putString("registFlag", APKV);
			editor.putString(SERIS, mSeries);
			editor.putString("registMac", mMac);
			if (array.length > 2) {
				editor.putString("series", array[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit writes synchronously and returns false if the write fails, which the caller
		// reports as a save failure.
		return editor.commit();
	}
	
	/**
	 * 使用FileOutputStream类 将字符串写到文本文件中
	 * @param string  欲保存的 字符串
	 * @return 成功返回true，否则返回false
	 */
	public boolean saveFile(String string)
	{	
		try
		{
			File myfile=new File("/data/jxw/info.txt");	
			File dir =myfile.getParentFile();	
		    if (dir!=null && !dir.exists())
		    {
		            dir.mkdirs();
		    }
	    
			FileOutputStream fout = new FileOutputStream(myfile);
			byte[] bytes = string.getBytes();
		
			fout.write(bytes);
			fout.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the first line of the sysfs serial file: "" on any exception, or null when the file
	 * is empty.
	 */
	public String getUserInfo( ){
		String strPath = "/sys/class/mmc_host/mmc0/mmc0:0001/serial";
		try
		{
			File myfile=new File(strPath);	
			FileInputStream fin = new FileInputStream(myfile);
	         InputStreamReader isr = new InputStreamReader(fin); 
	         BufferedReader reader = new BufferedReader(isr);  //建立一个输入流的缓冲区

	         String content = reader.readLine(); //读取文件第一行

	         reader.close();
	         return content;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Scans at most 99 lines of /proc/cpuinfo for the first line containing "Serial" and returns
	 * the trimmed text after its first colon. Returns null when no such line exists or the file
	 * cannot be read.
	 */
	public static String getCPUSerial( )
    {   
        String str="", strCPU="", cpuAddress=null;   
        LineNumberReader input=null;
        try      
        {   
            //读取CPU信息     
            FileInputStream res=new FileInputStream(new File("/proc/cpuinfo"));   
            InputStreamReader ir=new InputStreamReader(res);   
            input=new LineNumberReader(ir);     
            //查找CPU序列号     
            for(int i=1;i<100;i++)   
            {   
                str=input.readLine();   
                if (str != null) 
                {   
                    //查找到序列号所在行     
                    if (str.indexOf("Serial")>-1)   
                    {   
                        //提取序列号      
                        strCPU=str.substring(str.indexOf(":")+1,str.length());   
                        //去空格      
                        cpuAddress=strCPU.trim();   
                        break;   
                    }       
                }   
                else 
                {   
                    //文件结尾      
                    break;   
                }       
            }   
        }   
        catch (Exception ex)
        {   
            ex.printStackTrace();     
        }
        finally {
        	if (input != null) {
        		try {
        			input.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
        return cpuAddress;      
    }
	
	/**
	 * Same scan over /proc/rknand for "FLASH ID", but it returns "" rather than null when nothing
	 * is found or the file cannot be read.
	 */
	public static String getRKSerial( )
	{   
	    String str="", strCPU="", cpuAddress="";   
	    LineNumberReader input=null;
	    try      
	    {   
	        //读取闪存信息     
	        FileInputStream res = new FileInputStream(new File( "/proc/rknand" ));
	        InputStreamReader ir=new InputStreamReader(res);   
	        input=new LineNumberReader(ir);     
	        //查找闪存序列号     
	        for(int i=1;i<100;i++)   
	        {   
	            str=input.readLine();   
	            if (str != null) 
	            {   
	                //查找到序列号所在行     
	                if (str.indexOf("FLASH ID")>-1)   
	                {   
	                    //提取序列号      
	                    strCPU=str.substring(str.indexOf(":")+1,str.length());   
	                    //去空格      
	                    cpuAddress=strCPU.trim();   
	                    break;   
	                }       
	            }   
	            else 
	            {   
	                //文件结尾      
	                break;   
	            }       
	        }   
	    }   
	    catch (Exception ex)
	    {   
	        ex.printStackTrace();     
	    }
	    finally {
	    	// The reader is closed in finally so that the file is released on the found,
	    	// end-of-file and exception paths alike.
	    	if (input != null) {
	    		try {
	    			input.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	    return cpuAddress;      
	}
    
    @SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		if ( requestCode == 1 ) { 
	        if ( grantResults.length > 0 ) { 
	        	int result = grantResults[0];
	        }
		}
			
	}
	

}
