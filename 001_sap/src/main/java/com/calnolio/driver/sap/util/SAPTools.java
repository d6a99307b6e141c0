package com.calnolio.driver.sap.util;

public class SAPTools {

	/**
	 * convert a SAP number to a double.
	 * From example: 100-  -> -100
	 * @param number SAP Number.
	 * @return double
	 */
	public static double convertSAPNumberToDouble(String number) {
		// Matches numbers written with a trailing minus, e.g. "100-" gives -100.0. A leading
		// minus, as in "-100", is passed to parseDouble unchanged.
		if (number.indexOf('-') == number.length() - 1){
			return -Double.parseDouble(number.substring(0, number.length() - 1));
		}
		else{
			return Double.parseDouble(number);
		}
	}
}
