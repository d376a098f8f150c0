/*
 * Turns a channel's Stream messages, read states and local items into the ordered ChatItem list
 * the chat screen renders, all in one call to build. The order is fixed: user header and source
 * tip, then confirmed messages with time labels, then the current user's unsynced messages, then
 * local messages, then footers and banners. Besides returning the list, build writes back into
 * ChatViewModel: it records played reaction keys, sets suggestAddFriend, pushes a
 * FriendPromptAction, and may clear needCheckRequest and launch RequestCheck in the given scope.
 * It also stores "fullAllEmojiCount" in the extraData of plain messages.
 */
package pdb.app.chat

import android.os.SystemClock
import io.getstream.chat.android.client.models.ChannelUserRead
import io.getstream.chat.android.client.models.Message
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pdb.app.common.ChannelAccess
import pdb.app.common.UserContext
import pdb.app.repo.user.User as RepoUser
import pdb.app.wording.R
import unnamed.AppContextProvider
import unnamed.ChatChannelType
import unnamed.ChatItem
import unnamed.ChatLogger
import unnamed.EmojiParser
import unnamed.MessageListExtra
import unnamed.ReactionAvatar
import unnamed.ReactionEmoji
import unnamed.ReactionGroup
import unnamed.SyncState
import unnamed.customType
import unnamed.isAudio
import unnamed.isDeleted
import unnamed.isImage
import unnamed.isOfficial
import unnamed.isPendingRequest
import unnamed.isSentRequest
import unnamed.isSupported
import unnamed.isVideo
import unnamed.replyCount
import unnamed.targetUserId
import unnamed.timestamp

/**
 * 消息列表构建器，负责将 Stream.io 的原始消息列表 [List<Message>] 转换为
 * 聊天界面所需的 UI 数据列表 [List<ChatItem>]
 */
class MessageListBuilder(
    private val viewModel: ChatViewModel,
    private val msgListExtra: MessageListExtra,
    private val messages: List<Message>,
    private val reads: List<ChannelUserRead>,
    private val localMessages: List<ChatItem.LocalMessage>,
    private val enableTranslation: Boolean
) {

    /**
     * Reads the view model's current state values at call time, so the result reflects the state
     * at the moment of the call, and the coroutineScope is used only to launch the request check
     * near the end.
     */
    fun build(coroutineScope: CoroutineScope): List<ChatItem> {
        // Elapsed-realtime start, handed to ReportTiming at the end so the log covers the whole
        // build.
        val startTime = SystemClock.elapsedRealtime()
        val list = mutableListOf<ChatItem>()
        // The current user's messages that are not yet COMPLETED are collected here and appended
        // after every confirmed message, so they always sit at the bottom of the conversation.
        val pendingMessages = mutableListOf<ChatItem.MessageItem>()

        // 1. 添加用户头信息 (User Header)
        if (viewModel.chatType.value != ChatChannelType.GROUP) {
            // A prepared userItem wins; otherwise a header is built from channelProfile with only
            // id, name and avatar and no headerExtra, and with neither present no header is added.
            val preview = msgListExtra.userItem
            if (preview != null) {
                val headerExtra = msgListExtra.headerExtra
                val isInstant = viewModel.chatType.value == ChatChannelType.INSTANT
                val profile = viewModel.channelProfile.value
                val isOfficial = profile?.streamUser?.isOfficial() == true
                val allowDeal = ChannelAccess.allowDeal(viewModel.userRepository)
                list.add(ChatItem.UserHeader(preview, headerExtra, isInstant, isOfficial, allowDeal))
            } else {
                val profile = viewModel.channelProfile.value
                if (profile != null) {
                    val rawUser = RepoUser(id = profile.id, name = profile.name, avatar = profile.avatar)
                    list.add(
                        ChatItem.UserHeader(
                            rawUser,
                            isInstant = viewModel.chatType.value == ChatChannelType.INSTANT,
                            isOfficial = profile.streamUser?.isOfficial() == true,
                            allowDeal = ChannelAccess.allowDeal(viewModel.userRepository)
                        )
                    )
                }
            }
        }

        if (viewModel.chatType.value != ChatChannelType.GROUP) {
            // 只读取第一个地点，目前不生成条目
            msgListExtra.places?.firstOrNull()?.let { }
        }

        // 3. 来源提示
        val link = msgListExtra.channelLink

        // Only the first non-null source applies, in the order link, contacts, share, request; the
        // flags are only checked against null, so a false value still selects its tip.
        if (link != null) {
            list.add(ChatItem.SourceTip(false, false, AppContextProvider.appContext().getString(R.string.chat_connected_through_x, link)))
        } else if (msgListExtra.isFromContacts != null) {
            list.add(ChatItem.SourceTip(true, false, AppContextProvider.appContext().getString(R.string.chat_from_contacts)))
        } else if (msgListExtra.isFromShare != null) {
            list.add(ChatItem.SourceTip(true, false))
        } else if (msgListExtra.isFromRequest != null) {
            list.add(ChatItem.SourceTip(false, true))
        }

        // 4. 遍历消息并对其分组 (Grouping)
        var hasIncomingMessage = false
        var lastLabelledMessage: Message? = null

        // The index refers to the raw messages list, so previousMsg below can be a shadowed
        // message even though shadowed ones are skipped here.
        messages.forEachIndexed { index, message ->
            if (message.shadowed) return@forEachIndexed

            val customType = message.customType()

            // System messages bypass grouping, reactions and pending handling and never set
            // hasIncomingMessage; only a joinGroup event about someone other than the current user
            // gets a greet action.
            if (message.type == "system") {
                val header = if (customType == "joinGroup" && !UserContext.isMe(message.targetUserId())) {
                    ChatItem.GreetAction(1001, AppContextProvider.appContext().getString(R.string.chat_group_joined_greet), message)
                } else null
                list.add(ChatItem.SystemMessage(message.id, message.text, message.extraData["style"] as? String, header))
            } else {
                // Branch order decides the style: custom types first, then audio before the
                // deleted check, so a deleted message with an audio attachment still gets 3, and
                // an image beats a video. Text-empty messages whose attachments are all
                // unsupported get 2147483646.
                val containerStyle = when {
                    customType == "awardMessage" -> 5
                    customType == "musicTrack" -> 4
                    customType == "groupChatInvitation" -> 2147483637
                    customType == "irlMessage" -> 1
                    message.attachments.any { it.isAudio() } -> 3
                    message.isDeleted() -> 0
                    message.attachments.any { it.isImage() } -> 2
                    message.attachments.any { it.isVideo() } -> 1
                    message.text.isEmpty() && message.attachments.isNotEmpty() -> {
                        if (message.attachments.any { it.isSupported() }) 0 else 2147483646
                    }
                    else -> 0
                }

                // If EmojiParser returns two pieces that are both emoji, 2 is stored; any
                // non-emoji piece, or an empty parse, stores 0.
                if (containerStyle == 0) {
                    val emojis = EmojiParser.parse(message.text)
                    val allEmojiCount = emojis.count { it.isEmoji }
                    message.extraData["fullAllEmojiCount"] = if (emojis.size == allEmojiCount) allEmojiCount else 0
                }

                val isOwnMessage = UserContext.isMe(message.user.id)
                val previousMsg = messages.getOrNull(index - 1)

                // Award messages always start a new group. Otherwise a message continues the group
                // only when the previous raw message has the same sender, is not a system message,
                // and its timestamp is within 300000; a gap of 200000 keeps the group, 400000
                // breaks it.
                val isFirstInUserGroup = if (containerStyle == 5) {
                    true
                } else {
                    previousMsg == null ||
                    message.user.id != previousMsg.user.id ||
                    previousMsg.type == "system" ||
                    abs(message.timestamp() - previousMsg.timestamp()) > 300000L
                }

                // Deleted messages show no reactions. A single reaction type counted exactly twice
                // collapses into one group holding every reacting user's avatar followed by one
                // emoji; every other case gets one group per user.
                val reactionList = if (message.isDeleted()) {
                    null
                } else if (message.reactionCounts.size == 1 && message.reactionCounts.entries.first().value == 2) {
                    listOf(
                        ReactionGroup(buildList {
                            addAll(message.latestReactions.mapNotNull { it.user }.map { ReactionAvatar(it) })
                            // The play flag is true only for a reaction newer than openedAt whose
                            // key is reported as new by playedReactionKeys.add; because of the
                            // short-circuit, older reactions never reach the key set. The key is
                            // the message id joined with the reaction type.
                            add(
                                ReactionEmoji.create(
                                    message.reactionCounts.keys.first(),
                                    viewModel.reactionCache,
                                    (message.latestReactions.lastOrNull()?.createdAt?.time ?: System.currentTimeMillis()) > viewModel.openedAt &&
                                        viewModel.playedReactionKeys.add(message.id + message.reactionCounts.keys.first()),
                                    message.id + message.reactionCounts.keys.first()
                                )
                            )
                        })
                    )
                } else {
                    buildList {
                        // Reactions with a null user form their own group, which gets emojis but
                        // no avatar.
                        message.latestReactions.groupBy { it.user }.forEach { (user, reactions) ->
                            add(ReactionGroup(buildList {
                                user?.let { add(ReactionAvatar(it)) }
                                addAll(reactions.sortedWith(ReactionComparator()).map { reaction ->
                                    ReactionEmoji.create(
                                        reaction.type,
                                        viewModel.reactionCache,
                                        (reaction.createdAt?.time ?: System.currentTimeMillis()) > viewModel.openedAt &&
                                            viewModel.playedReactionKeys.add(message.id + reaction.type),
                                        message.id + reaction.type
                                    )
                                })
                            }))
                        }
                    }
                }

                // Deleted messages are forced to COMPLETED so they are never held back as pending.
                val syncStat = if (message.isDeleted()) SyncState.COMPLETED else message.syncStatus

                // readBy starts null and is filled in step 6; translation is offered for
                // plain-text messages without replies when translation is enabled or one is
                // already cached.
                val uiMsg = ChatItem.MessageItem(
                    message = message,
                    isMine = isOwnMessage,
                    isFirstInGroup = isFirstInUserGroup,
                    containerStyle = containerStyle,
                    readBy = null,
                    reactions = reactionList,
                    syncStatus = syncStat,
                    replyCount = message.replyCount(),
                    isInstant = viewModel.chatType.value == ChatChannelType.INSTANT,
                    showSender = !isOwnMessage && viewModel.chatType.value == ChatChannelType.GROUP,
                    canTranslate = containerStyle == 0 && message.replyCount() <= 0 &&
                        (enableTranslation || !viewModel.translations[message.id].isNullOrEmpty()),
                    translation = viewModel.translations[message.id]
                )

                // Only non-system messages from other users turn this on, and it gates the request
                // footer in step 8.
                hasIncomingMessage = hasIncomingMessage || !isOwnMessage

                // Only the current user's unsynced messages are deferred; other users' messages go
                // inline whatever their sync state.
                if (isOwnMessage && uiMsg.syncStatus != SyncState.COMPLETED) {
                    pendingMessages.add(uiMsg)
                } else {
                    // timeLabelDate returns null when no label is needed, so a label is added only
                    // for a non-null date.
                    if (uiMsg.showTime) {
                        // The label is compared with the last message that got one, and
                        // lastLabelledMessage moves only when a label is actually added.
                        viewModel.timeLabelDate(message, lastLabelledMessage)?.let {
                            lastLabelledMessage = message
                            list.add(ChatItem.TimeLabel(it))
                        }
                    }
                    list.add(uiMsg)
                }
            }
        }

        // 5. 尾部时间标签
        val lastConfirmedMsg = list.lastOrNull() as? ChatItem.MessageItem
        // The trailing label compares the first pending message with the last list item only when
        // that item is a MessageItem; otherwise it is compared with null.
        val firstPendingMsg = pendingMessages.firstOrNull()
        if (firstPendingMsg != null) {
            viewModel.timeLabelDate(firstPendingMsg.message, lastConfirmedMsg?.message)?.let { list.add(ChatItem.TimeLabel(it)) }
        }
        list.addAll(pendingMessages)

        // 6. 已读状态标注 (Mark as Read)
        if (viewModel.chatType.value != ChatChannelType.GROUP) {
            // Outside groups the first read state of another user is used; a missing lastRead
            // becomes -1, so no message can match.
            val firstRead = reads.firstOrNull { it.user.id != UserContext.currentUserId() }
            if (firstRead != null) {
                val lastReadTime = firstRead.lastRead?.time ?: -1L

                // Scanning from the end marks only the newest own COMPLETED message at or before
                // lastReadTime, replacing it with a copy carrying the reader.
                for (i in list.size - 1 downTo 0) {
                    val item = list[i]
                    if (item is ChatItem.MessageItem && item.isMine && item.message.syncStatus == SyncState.COMPLETED && item.message.timestamp() <= lastReadTime) {
                        list[i] = item.copy(readBy = firstRead.user)
                        break
                    }
                }
            }
        }

        // 7. 本地消息追加
        val sortedLocalMsgs = localMessages.toMutableList().also {
            // Local messages follow all server items and are sorted only when there are at least
            // two.
            if (it.size > 1) it.sortWith(LocalMessageComparator())
        }
        list.addAll(sortedLocalMsgs)

        // 8. 尾部底部的提示信息
        if (hasIncomingMessage) {
            // The footer needs at least one incoming message, the current user as requester, and a
            // channel still pending; a missing profile name becomes an empty string.
            val requesterId = viewModel.currentChannel.value?.requester?.value?.user?.id

            if (UserContext.isMe(requesterId)) {
                val channelData = viewModel.currentChannel.value
                if (channelData != null && channelData.isPendingRequest()) {
                    val footerText = AppContextProvider.appContext().getString(
                        R.string.chat_request_not_ready_to_caht_footer, viewModel.channelProfile.value?.name ?: ""
                    )
                    list.add(ChatItem.FooterTip(footerText))
                }
            }
        }

        // 9. 过期渠道提示
        if (viewModel.chatType.value == ChatChannelType.EXPIRED) {
            // Falls back to 14 days when the chat config lacks a duration.
            val days = viewModel.userRepository.configs.value.chatConfig?.expiredChannelDuration ?: 14
            val desc = AppContextProvider.appContext().getString(R.string.chat_expired_footer_tips_highligh, days)
            list.add(ChatItem.ExpiredFooter(AppContextProvider.appContext().getString(R.string.chat_expire_footer_tips, desc), desc))
        }

        // 10. 引导加好友机制 (Friend Prompt Logic)
        if (viewModel.friendRequests.value.isEmpty() && viewModel.chatType.value == ChatChannelType.FRIEND) {
            // 从末尾向前最多数 10 条对方消息，遇到自己的消息即停止
            var remainingToScan = 10
            // Scans back from the list's end, skipping non-message items, counting up to 10
            // incoming messages and stopping at the first own message.
            var scanIndex = list.lastIndex

            while (remainingToScan > 0 && scanIndex >= 0) {
                val msg = list[scanIndex]
                if (msg is ChatItem.MessageItem) {
                    if (msg.isMine) break
                    remainingToScan--
                }
                scanIndex--
            }

            // The result is true when no own message interrupted the scan and every MessageItem
            // was counted. Three incoming only: remaining 7, count 3, 3+7=10, true. An own message
            // last: remaining 10, count at least 1, false. Ten or more incoming in a row, or a
            // list of at most one item, gives true.
            val shouldSuggest = if (remainingToScan > 0 && list.size > 1) {
                list.count { msg -> msg is ChatItem.MessageItem } + remainingToScan == 10
            } else {
                true
            }

            // The flag is set before FriendPromptAction is pushed, which receives the view model.
            viewModel.suggestAddFriend = shouldSuggest

            viewModel.updateState(FriendPromptAction(viewModel))
        }

        // 11. Banner 状态机逻辑 (Request Flow Banners)
        if (viewModel.channelFlow?.value?.isPendingRequest() == true) {
            if (viewModel.channelFlow?.value?.isSentRequest() == true) {
                if (!UserContext.isPremium() && msgListExtra.showRequestBanner) {
                    val title = AppContextProvider.appContext().getString(R.string.chat_banner_request_sent_title)
                    val desc = AppContextProvider.appContext().getString(R.string.chat_banner_request_sent_desc)
                    val promptMessage = AppContextProvider.appContext().getString(R.string.chat_banner_request_sent_tips, viewModel.channelProfile.value?.name ?: "")
                    // Locale.ROOT keeps the upper-casing independent of the device locale.
                    val btn = AppContextProvider.appContext().getString(R.string.Upgrade_Now).uppercase(Locale.ROOT)
                    list.add(
                        ChatItem.Banner(
                            emoji = "✨",
                            title = title,
                            desc = desc,
                            tips = promptMessage,
                            button = btn,
                            type = ChatItem.Banner.Type.SentReq
                        )
                    )
                }
            } else {
                val title = AppContextProvider.appContext().getString(R.string.chat_banner_request_received)
                val desc = AppContextProvider.appContext().getString(R.string.chat_banner_request_received_desc)
                val promptMessage = AppContextProvider.appContext().getString(R.string.chat_banner_request_received_tips)
                list.add(
                    ChatItem.Banner(
                        emoji = "👋",
                        title = title,
                        desc = desc,
                        tips = promptMessage,
                        button = null,
                        type = ChatItem.Banner.Type.ReceivedReq
                    )
                )

                // needCheckRequest is cleared before launching, so later builds do not start
                // RequestCheck again while the flag stays false.
                if (viewModel.friendRequests.value.isNullOrEmpty() && viewModel.needCheckRequest) {
                    viewModel.needCheckRequest = false
                    coroutineScope.launch(block = RequestCheck(viewModel))
                }
            }
        }

        // Logs the build time measured from startTime just before returning.
        ChatLogger.log(message = ReportTiming(startTime))
        return list
    }
}
