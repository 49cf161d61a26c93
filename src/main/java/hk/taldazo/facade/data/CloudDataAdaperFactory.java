/*
 * Factory the provider uses to find a DataAdapter for each URI. Its constructor registers a
 * CloudDatabaseCreator with the base class, so the app tables get created and their adapters can
 * be resolved.
 */
package hk.taldazo.facade.data;

import android.net.Uri;

import hk.taldazo.common.data.CloudContentProviderBase;
import hk.taldazo.common.data.DataAdapter;
import hk.taldazo.common.data.DataAdapterFactoryBase;
import hk.taldazo.facade.R;

/**
 * 数据库存取工厂类
 *
 */
public class CloudDataAdaperFactory extends DataAdapterFactoryBase {
	private final CloudContentProviderBase contentProvider;
	public CloudDataAdaperFactory(CloudContentProviderBase contentProvider) {
		super(contentProvider);
		this.contentProvider=contentProvider;
		mListDBCreator.add(new CloudDatabaseCreator(contentProvider));
	}
	@Override
	public DataAdapter getDataAdapter(Uri uri) {
		return super.getDataAdapter(uri);
	}

	@Override
	public String getAuthority() {
		// Reads the same authority resource as CallLogDataManager, so URIs built there resolve
		// through this factory.
		return contentProvider.getContext().getString(R.id.authority_data);
	}

}
