// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (play-services-base,
// pre-AndroidX): holds the context and the options of the APIs it was built with. There is no Play services
// process to connect to here, so the connection never fails and OnConnectionFailedListener is never called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
	private final Context mContext;
	private final Map<Api<?>, Object> mOptions;

	private GoogleApiClient(Context context, Map<Api<?>, Object> options) {
		mContext = context;
		mOptions = options;
	}

	public Context getContext() {
		return mContext;
	}

	@SuppressWarnings("unchecked")
	public <O> O getOptions(Api<O> api) {
		return (O) mOptions.get(api);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(@NonNull ConnectionResult result);
	}

	public static final class Builder {
		private final Context mContext;
		private final Map<Api<?>, Object> mOptions = new HashMap<Api<?>, Object>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			mOptions.put(api, options);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mContext, new HashMap<Api<?>, Object>(mOptions));
		}
	}
}
