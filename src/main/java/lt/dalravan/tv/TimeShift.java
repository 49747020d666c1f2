/*
 * Stores the parts of a stream link and reassembles them into a relative timeshift link for a
 * given offset. The constructor parses the link at once, so the fields are set before
 * construtctTimeShift reads them. The setters let a caller change single parts before rebuilding.
 */
package lt.dalravan.tv;

/**
 * Splits a live stream link into its parts and builds relative timeshift
 * playlist links from it.
 */
public class TimeShift {
	
	private String token;
	private String file;
	private String server;
	private String channel;
    private String original;
    private String protocol;
    
    
	
	
	public TimeShift(String original){
		this.original = original;
		reconstructFromLink(original);
		
	}
	
	
	
	public void reconstructFromLink(String link){
		this.original = link;
		
		int tokenstart = link.lastIndexOf("?token=");
		
		this.token =  link.substring(tokenstart);
		
		String path = link.substring(0, link.indexOf("?"));
		
		String[] items = path.split("/");
		
		this.protocol = items[0];
		this.server = items[2];
		this.channel = items[3];
		this.file = items[4];
		
	}
	
	
	
	public String construtctTimeShift(long pos){
		String timeshift = "";
		if(this.file.equalsIgnoreCase("index.m3u8")){
			timeshift = "timeshift_rel-"+pos ;
		}else if(this.file.equalsIgnoreCase("mono.m3u8")){
			timeshift = "timeshift_rel_mono"+"-"+pos ;
			
		}else{
			return this.original;
		}
		
		String[] f = this.file.split("\\.");
		
		String ext = f[f.length-1];
		
		String hostPrefix = "a";
		
		if(this.server.contains("acache")) hostPrefix="";
		
		timeshift = this.protocol+"//"+hostPrefix+this.server+"/"+this.channel+"/"+ timeshift + "."+ ext + this.token;
		
		return timeshift;
	}
	
	
	
	public String getToken() {
		return token;
	}

	


	public void setToken(String token) {
		this.token = token;
	}


	public String getFile() {
		return file;
	}


	public void setFile(String file) {
		this.file = file;
	}


	public String getChannel() {
		return channel;
	}


	public void setChannel(String channel) {
		this.channel = channel;
	}


	public String getServer() {
		return server;
	}


	public void setServer(String server) {
		this.server = server;
	}


	public String getProtocol() {
		return protocol;
	}


	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}


	public String getOriginal() {
		return original;
	}


	public void setOriginal(String original) {
		this.original = original;
	}

}
