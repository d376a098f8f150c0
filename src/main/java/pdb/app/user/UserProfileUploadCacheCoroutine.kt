/*
 * Points the fragment's avatar directory at the upload cache directory.
 */
package pdb.app.user

import pdb.app.base.common.Cache

class UserProfileUploadCacheCoroutine(private val fragment: UserProfileFragment) {
    suspend operator fun invoke() {
        fragment.avatarDir = Cache.getDir(Cache.Type.UPLOAD, true)
    }
}
