/*
 * Static helpers for string comparison, joining two int arrays, and limiting a country code to
 * "tw", "en" or "cn", with "en" as the fallback.
 */
package com.pridaza.IRKit;

class util {

	public static boolean strCmp(String str1 , String str2)
	{
		return str1.equals(str2);
	}
	
	public static boolean striCmp(String str1 , String str2)
	{
		return str1.equalsIgnoreCase(str2);
	}
	
	public static int[] CombineIRWave(int[] Into , int[] From)
	{
		int[] Result = null;

		// With an odd-length Into, From[0] is added onto Into's last entry instead of appended:
		// {1,2,3} and {4,5} give {1,2,7,5}, while {1,2} and {4,5} give {1,2,4,5}.
		if(isLastHight(Into.length) == true)
		{
			//最後一點疊加作(原始+原始)
			Result = new int[Into.length + From.length - 1];
			int i = 0;
			for(i = 0 ; i < Into.length ; i++)
				Result[i] = Into[i];
			Result[i - 1] += From[0];
			
			for(int j = 1 ; j < From.length ; j++ , i++)
				Result[i] = From[j];					
		}
		else
		{
			Result = new int[Into.length + From.length];
			int i = 0;
			for(i = 0 ; i < Into.length ; i++)
				Result[i] = Into[i];
						
			for(int j = 0 ; j < From.length ; j++ , i++)
				Result[i] = From[j];					
		}	
		return Result;
	}

	public static String VerifyCountry(String country)
	{
		
		if(util.strCmp(country , "tw"))
			return country;
		else if(util.strCmp(country , "en"))
			return country;
		else if(util.strCmp(country , "cn"))
			return country;
		else
			return "en";
	}
	
	private static boolean isLastHight(int count)
	{
		return (count & 0x01) == 1 ? true : false;
	}
}
