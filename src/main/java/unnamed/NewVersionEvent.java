/*
 * Event whose text is always "NewVersionFound", optionally carrying a version string that the
 * no-argument form leaves null.
 */
package unnamed;

public final class NewVersionEvent implements TextProvider {
	private String version;

	public final String getText() {
		return "NewVersionFound";
	}

	public NewVersionEvent() {
	}

	public NewVersionEvent(String version) {
		this.version = version;
	}

	public final String getVersion() {
		return version;
	}
}
