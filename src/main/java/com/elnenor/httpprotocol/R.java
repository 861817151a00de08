package com.elnenor.httpprotocol;

public final class R
{
	private R()
	{
	}

	public static final class string
	{
		private string()
		{
		}

		public static final int app_name = 0x7F100049;
	}

	public static final class bool{

		private bool()
		{
		}

		public static final int DEBUG = 0x7F040000;

	}

	public static final class xml{

		private xml()
		{
		}

		public static final int network_security_config = 0x7F130002;

	}
}
