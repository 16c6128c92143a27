/*
 * Holds the customer's alias and avatar bytes; the getter returns the stored array itself, not a
 * copy.
 */
package mx.com.garbelix.vo;

/**
 * The customer's alias and avatar image bytes.
 */
public class Profile {

	private String alias;
	private byte[] avatar;

	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public byte[] getAvatar() {
		return avatar;
	}
	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}
}
