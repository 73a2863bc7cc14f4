package cn.pelvora.xy.dao.core;

import de.greenrobot.dao.Property;

import java.util.Date;

public class ChatMsgDao$Properties {
	public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	public final static Property Msgid = new Property(1, String.class, "msgid", false, "MSGID");
	public final static Property Owner = new Property(2, String.class, "owner", false, "OWNER");
	public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");

	public final static Property Type = new Property(4, Short.class, "type", false, "TYPE");
	public final static Property Msg = new Property(5, String.class, "msg", false, "MSG");
	public final static Property Url = new Property(6, String.class, "url", false, "URL");
	public final static Property Localuri = new Property(7, String.class, "localuri", false, "LOCALURI");

	public final static Property Downstatus = new Property(8, Short.class, "downstatus", false, "DOWNSTATUS");
	public final static Property Flag = new Property(9, Short.class, "flag", false, "FLAG");
	public final static Property Status = new Property(10, Short.class, "status", false, "STATUS");
	public final static Property Retry = new Property(11, Integer.class, "retry", false, "RETRY");
	
	public final static Property Target = new Property(12, Short.class, "target", false, "TARGET");
	public final static Property Second = new Property(13, Integer.class, "second", false, "SECOND");
	public final static Property Lat = new Property(14, Double.class, "lat", false, "LAT");
	public final static Property Lon = new Property(15, Double.class, "lon", false, "LON");
	public final static Property Scale = new Property(16, Float.class, "scale", false, "SCALE");
	public final static Property Msgtime = new Property(17, Date.class, "msgtime", false, "MSGTIME");
}
