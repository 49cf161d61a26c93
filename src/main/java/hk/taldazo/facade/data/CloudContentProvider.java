/*
 * Content provider whose only customization is supplying a CloudDataAdaperFactory built around
 * itself.
 */
package hk.taldazo.facade.data;

import hk.taldazo.common.data.CloudContentProviderBase;
import hk.taldazo.common.data.IDataAdapterFactory;

public class CloudContentProvider extends CloudContentProviderBase {

	@Override
	protected IDataAdapterFactory onCreateDataAdapterFactory() {
		return new CloudDataAdaperFactory(this);
	}
	
}
