package com.BelvoNix.RolyPolyMonsters.gp.resources;

/**
 * Resource ids referenced by this package, including the Google Play services
 * version integer resource.
 */
public final class R 
{
	private R() 
	{
		// intentionally left blank
	}
	
	// Google Play Services Integer Resources
	public static final class integer
	{
		private integer()
		{
			// intentionally left blank
		}
		
		public static final int google_play_services_version = 2131230724;
	}
	
	// String Resources
	public static final class string
	{
		private string()
		{
			// intentionally left blank
		}
		
		public static final int app_name = 2131427367;
	}
}
