/*
 * Passes one banner show or hide request to every non-null registered callback and sends
 * load-screen-hidden notices to the LoadScreenHideManager singleton.
 */
package com.ixtenix.talkingfriends.ad.base;

import com.ixtenix.talkingfriends.ad.BaseProvider;

import java.util.HashSet;
import java.util.Set;

public class ChinaAdProviderBase extends BaseProvider{
	/**
	 * A HashSet, so registering the same callback twice still notifies it only once, and the
	 * notification order is unspecified.
	 */
	private final Set<IShowBannerCallback> showBannerCallbacks = new HashSet<>();

	public void registerShowBannerCallback(IShowBannerCallback callback){
		getShowBannerCallbacks().add(callback);
	}

	public Set<IShowBannerCallback> getShowBannerCallbacks(){
		return showBannerCallbacks;
	}

	protected void clearShowBannerCallbacks(){
		getShowBannerCallbacks().clear();
	}

	@Override
	public void showBanner(boolean show) {
		for (IShowBannerCallback showBannerCallback : this.showBannerCallbacks) {
			if (showBannerCallback != null) {
				showBannerCallback.showBanner(show);
			}
		}
	}

	@Override
	public void onLoadScreenHide() {
		LoadScreenHideManager.getInstance().onLoadScreenHide();
	}

}
