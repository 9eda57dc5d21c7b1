/*
 * Key names under which Storage saves device, token, station and server values, plus the app's
 * version string.
 */
package ca.mirafen.app.robotticketing.util;

public class Constant {
    public static String Storage_Device_ID = "Device ID";
    public static String Storage_BoxToken = "BoxToken";   // Device Token
    public static String Storage_Station_No = "Station Number";
    public static String Storage_Server_URL = "Server URL";
    public static String Storage_Server_Port = "Server Port";
    public static String Version = "1.0.0";
}
