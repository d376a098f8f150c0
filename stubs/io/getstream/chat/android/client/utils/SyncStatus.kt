/* STAND-IN for the Stream chat SDK's message sync state (see models/Models.kt). */
package io.getstream.chat.android.client.utils

enum class SyncStatus { SYNC_NEEDED, IN_PROGRESS, COMPLETED, FAILED_PERMANENTLY }
