package unnamed

/**
 * Holds a user profile in which only id is required; equals and hashCode come from all ten
 * properties, while toString labels its output Response instead of the class name.
 */
data class ProfileResponse(
  val avatar: String?,
  val createdAt: Long?,
  val firstname: String?,
  val id: String,
  val lastname: String?,
  val nickname: String?,
  val verified: Boolean?,
  val _user: ProfileUser?,
  val _legal: LegalWrapper?,
  val _roles: List<Any?>?
) {
  override fun toString(): String =
      "Response(avatar=$avatar, createdAt=$createdAt, firstname=$firstname, id=$id, " +
          "lastname=$lastname, nickname=$nickname, verified=$verified, _user=$_user, " +
          "_legal=$_legal, _roles=$_roles)"
}
