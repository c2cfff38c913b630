/*
 * Holds an immutable set of options for a Google Play services API. The constructor stores false
 * or null in every field, whatever arguments it gets, so each getter returns that value. DEFAULT
 * is the instance CastClientFactory uses when a caller gives no options.
 */
package app.cast;

public final class CacheOptions implements com.google.android.gms.common.api.Api.ApiOptions.Optional,
		com.google.android.gms.common.api.Api.ApiOptions {
	
	/**
	 * Shared instance used in place of null options; it is set once in the static block.
	 */
	public static final CacheOptions DEFAULT;
	
	private final boolean cacheable;
	private final boolean verbose;
	private final String name;
	private final boolean enabled;
	private final boolean vulderable;
	private final String label;
	private final Long maxAge;
	private final Long minAge;
	
	static {
		new Builder();
		DEFAULT = new CacheOptions(false, false, null, false, null, false, null, null);
	}
	
	private CacheOptions(boolean cacheable, boolean verbose, String name, boolean enabled, String label, boolean vulderable, Long maxAge, Long minAge) {
		this.cacheable = false;
		this.verbose = false;
		this.name = null;
		this.enabled = false;
		this.vulderable = false;
		this.label = null;
		this.maxAge = null;
		this.minAge = null;
	}
	
	public final Long getMaxAge() {
		return this.maxAge;
	}
	
	public final String getLabel() {
		return this.label;
	}
	
	public final Long getMinAge() {
		return this.minAge;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final boolean isEnabled() {
		return this.enabled;
	}
	
	public final boolean isVerbose() {
		return this.verbose;
	}
	
	public final boolean isCacheable() {
		return this.cacheable;
	}
	
	public final boolean isVulderable() {
		return this.vulderable;
	}
	
	public static final class Builder {
	}
}
