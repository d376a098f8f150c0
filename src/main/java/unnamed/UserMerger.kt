/*
 * Copies this user, taking role, name, image, banned, timestamps and extraData from that; other
 * fields are kept.
 */
package unnamed

import io.getstream.chat.android.client.models.User

fun User.merge(that: User): User = copy(
    role = that.role,
    name = that.name,
    image = that.image,
    banned = that.banned,
    createdAt = that.createdAt,
    updatedAt = that.updatedAt,
    lastActive = that.lastActive,
    extraData = that.extraData,
)
