package shell.support;

/**
 * Codes that the engine's update library answers with: the update a version check selects, and
 * the result of a download or update step. Each code stands for one constant.
 */
public enum UpdateRelatedEnum {
	/**
	 * Codes must stay unique, since getType returns the first match.
	 */
	UPDATE_NONE(0),
	UPDATE_RESOURCE(1),
	UPDATE_CODE(2),
	UPDATE_PACKAGE(3),
	UPDATE_PACKAGE_GOTOURL(4),
	UPDATE_CROSS_RES(5),
	UPDATE_CROSS_AND_NOMAL_RES(6),
	RESULT_SUCCESS(100),
	RESULT_FAILURE(101),
	RESULT_DOWNLOAD_FILE_FAILURE(102);

	public final int typeCode;

	UpdateRelatedEnum(int typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * The constant of a code; a code the shell does not know selects no update.
	 */
	public static UpdateRelatedEnum getType(int typeCode) {
		for (UpdateRelatedEnum type : values()) {
			if (type.typeCode == typeCode) {
				return type;
			}
		}
		// An unknown code, such as 7, gives UPDATE_NONE, the same as code 0.
		return UPDATE_NONE;
	}
}
