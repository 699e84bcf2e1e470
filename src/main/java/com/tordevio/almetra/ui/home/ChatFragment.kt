/*
 * Shows one chat tab for one role, built from the fragment arguments. onCreateView binds the
 * required views, and onViewCreated wires the list, keyboard tracking, input, image picking and
 * the background collectors. onResume fills the list once, with either a greeting or the preloaded
 * messages, then resends a flagged unfinished bot message. It also adds a subscription guide card
 * when the send limit flag is set and there is no premium access. onSaveInstanceState and onStop
 * both store any unfinished bot message. Most UI methods dereference binding with !!, so they must
 * run only while the view exists.
 */
package com.tordevio.almetra.ui.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.R
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.ui.viewmodel.ChatViewModel
import dagger.hilt.android.AndroidEntryPoint
import support.AdSkippedCollectTask
import app.core.AppContext
import support.AppHelpers
import app.core.ChatClickListener
import app.core.ChatMessage
import app.core.ChatAdapter as ChatMessageAdapter
import support.ChatResultCallback
import support.ChatViewBinding
import support.CoroutineBuilders
import support.DraftCollectTask
import support.EditTextDelayedAction
import support.ImageItemCallback
import support.InitialDataTask
import support.KeyboardInsetHelper
import support.KeyboardLayoutListener
import support.KeyboardStateCallback
import support.LifecycleViewHelpers
import support.MessageInputWatcher
import support.MessageListScrollListener
import support.MessageListScrollRunnable
import support.MessageSendHandler
import app.core.MessageStatus
import app.core.MessageType
import support.PendingMessageStore
import support.PickImagesContract
import support.PremiumGuideExposureTask
import support.PremiumRefreshTask
import support.ReadStateCollectTask
import support.SelectedImagesAdapter
import support.SubscriptionCollectTask
import support.VerticalSpacingDecoration
import java.util.ArrayList
import kotlin.math.roundToInt

@AndroidEntryPoint(Fragment::class)
class ChatFragment : Hilt_ChatFragment() {

    companion object {
        /**
         * Lives in the companion object, so every instance in the process shares one value. It
         * starts at -1.
         */
        @JvmField
        var lastChatId: Long = -1L

        /** 首个 tab 的输入框延迟处理在进程内只执行一次 */
        @JvmField
        var initialTabScrolled = false

        /**
         * Does nothing unless premium access is present. It launches the premium refresh in the
         * ViewModel's scope, so the refresh is tied to the ViewModel rather than to the view. If
         * the fragment is active, the first guide card is turned into a success card in place.
         * Otherwise every guide card is removed and the whole list is refreshed.
         */
        @JvmStatic
        fun refreshAdGuideCard(fragment: ChatFragment) {
            // 日志仅在本地调试渠道输出
            if ("debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")) {
                Log.d("ChatFragment", "更新订阅广告引导卡片")
            }
            if (fragment.viewModel.hasPremiumAccess()) {
                fragment.viewModel.isPremiumRefreshPending = false
                val model = fragment.viewModel
                CoroutineBuilders.launch(
                    LifecycleViewHelpers.viewModelScope(model), null, 0,
                    PremiumRefreshTask(model, false, null), 3
                )
                val adapter = fragment.messageAdapter
                // 检查 Fragment 是否处于活跃状态，可以安全更新UI
                if (fragment.isFragmentActive()) {
                    val msgRes = if (true) {
                        R.string.subscribe_succeed
                    } else {
                        R.string.watch_ad_succeed
                    }
                    // addPremiumGuideCard never adds a second card, so the first match is the only
                    // one.
                    val item = adapter.messages.firstOrNull { it.isPremiumGuide() }
                    if (item != null) {
                        // 更新现有的订阅引导卡片
                        item.content = fragment.getString(msgRes)
                        item.status = MessageStatus.PREMIUM_SUCCESS
                        adapter.updateMessage(item)
                        // A card was found, so the count is at least 1 and the target position is
                        // at least 0.
                        fragment.binding!!.messageListView.scrollToPosition(adapter.getItemCount() - 1)
                    }
                } else {
                    // removeAll returns true only when at least one card went, so the list is
                    // redrawn only then.
                    if (adapter.messages.removeAll { it.isPremiumGuide() }) {
                        adapter.notifyDataSetChanged()
                        fragment.binding!!.messageListView.scrollToPosition(adapter.getItemCount() - 1)
                    }
                }
            }
        }
    }

    /**
     * Set in onCreateView once every required child view is found.
     */
    var binding: ChatViewBinding? = null

    /**
     * Holds the decor view, the layout listener and the navigation bar height. onViewCreated fills
     * it and onDestroyView detaches the listener.
     */
    val navBarInsetHelper = KeyboardInsetHelper()

    /**
     * Set only by parseArguments. If the arguments lack role, type, icon or questionTemplate it
     * stays unset, and reading it throws UninitializedPropertyAccessException.
     */
    lateinit var chatRole: ChatRole
    /**
     * Stays -1 until parseArguments reads "CHAT_TAB_ID". It is converted to Int when pending
     * messages are stored.
     */
    var chatTabId: Long = -1
    /**
     * When true, updateInputState disables sending and removes the input type so no keyboard
     * opens.
     */
    var isReadOnly = false
    var lastEventTime: Long = 0L

    /**
     * 预加载的消息：为空列表时添加欢迎语，为 null 时不加载初始消息。
     */
    var initialMessages: List<ChatMessage>? = null

    // ========== 图片选择 ==========
    var cameraLauncher: ActivityResultLauncher<*>? = null
    var galleryLauncher: ActivityResultLauncher<*>? = null
    var imagesAdapter: SelectedImagesAdapter? = null
    /**
     * Handed to SelectedImagesAdapter in onViewCreated.
     */
    var selectedImages = ArrayList<Uri>()
    var cameraImageUri: Uri? = null
    val cameraPermission = Manifest.permission.CAMERA
    val readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE
    val writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    /**
     * Registered as a field, during construction and before the fragment is created, as the
     * activity-result API requires.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), ChatResultCallback(this, 2)
    )

    val viewModel by viewModels<ChatViewModel>()
    val inputController = MessageSendHandler(this)
    /**
     * Used by onResume to resend an unfinished bot message.
     */
    val messageSender = MessageSendHandler(this)
    /**
     * Owns the message list. Code here sometimes mutates its messages list directly and then
     * notifies it.
     */
    val messageAdapter = ChatMessageAdapter(this)

    /** Fragment 是否处于活跃状态，可以安全更新UI */
    fun isFragmentActive(): Boolean {
        // Requires an attached context, the fragment added to its manager, and the fragment
        // visible with its view shown.
        return context != null && isAdded && isVisible
    }

    /**
     * 列表为空时加载预加载消息，无预加载消息时添加欢迎语。
     */
    fun populateInitialMessages() {
        // Finishes at most once. When the list already has items, or initialMessages is null, it
        // returns without setting the flag, so the next onResume tries again.
        if (isInitialMessagesLoaded || !isAdded) return

        // 已有消息时跳过初始消息加载
        if (messageAdapter.getItemCount() > 0) {
            return
        }

        val messages = initialMessages ?: return

        if (messages.isEmpty()) {
            // 无预加载消息，添加欢迎语
            val role = this.chatRole
            var greeting = role.greeting
            // Falls back to the default chat text when the arguments had no greeting.
            if (greeting == null) {
                AIChatApplication.instance
                greeting = AppContext.get().getResources().getString(
                    R.string.chat_default_message
                )
            }
            val welcomeMsg = ChatMessage(
                MessageType.TYPE_BOT_GREETING,
                greeting.replace("<br/>", "\n"),
                MessageStatus.FINISHED,
                role
            )
            // Set before the message is added.
            greetingAdded = true
            messageAdapter.addMessage(welcomeMsg, false)
        } else {
            // 加载预加载的消息
            messageAdapter.messages.addAll(messages)
            messageAdapter.onMessagesAdded()
        }

        // 列表刷新后处理滚动位置，并延迟 100ms 再处理一次
        binding!!.messageListView.post(MessageListScrollRunnable(this, 0))
        binding!!.messageListView.postDelayed(MessageListScrollRunnable(this, 1), 100)

        // Runs after the messages are in, so the duplicate check in addPremiumGuideCard sees them.
        checkPremiumGuide()

        // Set last. Every early return above leaves the load retryable.
        isInitialMessagesLoaded = true
    }

    /**
     * 是否已添加欢迎语
     */
    var greetingAdded = false

    /**
     * 初始消息是否已加载完成。
     */
    var isInitialMessagesLoaded = false

    /**
     * 返回页面时是否需要重新发送未完成的消息
     */
    var hasPendingMessage = false

    /**
     * 添加订阅引导卡片
     * - 如果已存在订阅引导卡片，则不重复添加
     */
    fun addPremiumGuideCard() {
        // 检查是否已存在订阅引导卡片
        val existingPremium = messageAdapter.messages.find { it.isPremiumGuide() }
        // Keeps at most one guide card in the list.
        if (existingPremium != null) return

        val model = viewModel
        val role: ChatRole = this.chatRole
        AppHelpers.trackEvent("subscription_message_exposure", "message_send_exhausted_send_page")
        val mark = ChatMessage(
            MessageType.TYPE_PREMIUM,
            "premium guide",
            MessageStatus.FINISHED,
            role
        )
        // Reports the card's exposure through the ViewModel's scope.
        CoroutineBuilders.launch(
            LifecycleViewHelpers.viewModelScope(model), null, 0,
            PremiumGuideExposureTask(model, null), 3
        )
        messageAdapter.addMessage(mark, false)
        messageAdapter.notifyItemInserted(messageAdapter.getItemCount() - 1)
        binding!!.messageListView.scrollToPosition(messageAdapter.getItemCount() - 1)
        // After detach there is no activity, and hiding the keyboard is skipped.
        val context: Context? = activity
        if (context != null) {
            val inputMethodManager = context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // 收起软键盘
            inputMethodManager.hideSoftInputFromWindow(binding!!.messageEditText.windowToken, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreateView runs it again. Each call rebuilds chatRole and chatTabId from the same
        // arguments.
        parseArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parseArguments()

        // Not attached here. The returned root is attached by the fragment manager.
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        // 逐个查找必需的子 View，缺失时抛出异常
        var missingId = R.id.images_layout
        val imagesLayout = LifecycleViewHelpers.findChildViewById(R.id.images_layout, view) as RecyclerView?
        if (imagesLayout != null) {
            missingId = R.id.img_camera
            val imgCamera = LifecycleViewHelpers.findChildViewById(R.id.img_camera, view) as ImageView?
            if (imgCamera != null) {
                missingId = R.id.img_picture
                val imgPicture = LifecycleViewHelpers.findChildViewById(R.id.img_picture, view) as ImageView?
                if (imgPicture != null) {
                    missingId = R.id.message_animate_group
                    val animateGroup = LifecycleViewHelpers.findChildViewById(R.id.message_animate_group, view) as ConstraintLayout?
                    if (animateGroup != null) {
                        missingId = R.id.message_edit_container
                        val editContainer = LifecycleViewHelpers.findChildViewById(R.id.message_edit_container, view) as ConstraintLayout?
                        if (editContainer != null) {
                            missingId = R.id.message_edittext
                            val editText = LifecycleViewHelpers.findChildViewById(R.id.message_edittext, view) as AppCompatEditText?
                            if (editText != null) {
                                missingId = R.id.message_list_view
                                val listView = LifecycleViewHelpers.findChildViewById(R.id.message_list_view, view) as ExpandableRecyclerView?
                                if (listView != null) {
                                    missingId = R.id.send_button
                                    val sendButton = LifecycleViewHelpers.findChildViewById(R.id.send_button, view) as AppCompatButton?
                                    if (sendButton != null) {
                                        val newBinding = ChatViewBinding(
                                            view as ConstraintLayout, imagesLayout, imgCamera, imgPicture,
                                            animateGroup, editContainer, editText, listView, sendButton
                                        )
                                        binding = newBinding
                                        return newBinding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Gives the full "package:type/entry" name, which is more readable than the raw id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Detaches the decor view listener, so the activity window stops calling into a destroyed
        // view.
        val helper = navBarInsetHelper
        helper.decorView?.removeOnLayoutChangeListener(helper.layoutListener)
        helper.layoutListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearlayoutmanager = LinearLayoutManager(activity)
        binding!!.messageListView.setLayoutManager(linearlayoutmanager)
        binding!!.messageListView.setAdapter(messageAdapter)
        // With no animator, list changes apply without animation.
        binding!!.messageListView.setItemAnimator(null)
        activity?.let {
            (it.getResources().getDisplayMetrics().densityDpi / 160.0f * 32.0f).roundToInt().let { spacing ->
                binding!!.messageListView.addItemDecoration(VerticalSpacingDecoration(spacing, spacing / 2))
            }
        }
        // Requires the layout to define a LayoutTransition, as getLayoutTransition() can return
        // null. Only this group's children are animated, not its parents.
        binding!!.messageAnimateGroup.getLayoutTransition().setAnimateParentHierarchy(false)
        // Whitespace-only text counts as blank, so it keeps the button disabled.
        binding!!.sendButton.setEnabled(!binding!!.messageEditText.getText().toString().isBlank())

        // 输入框最大高度为屏幕高度的 1/4
        val displayMetrics = DisplayMetrics()
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
        // For example, a 2400 px tall display caps the input at 600 px.
        binding!!.messageEditText.setMaxHeight(displayMetrics.heightPixels / 4)

        // 监听根布局变化，结合导航栏高度处理软键盘
        val hostActivity = requireActivity()
        val target = binding!!.messageAnimateGroup
        val keyboardCallback = KeyboardStateCallback(4, this)
        val helper = navBarInsetHelper
        if (target != null) {
            val decorView = hostActivity.getWindow().getDecorView()
            val targetContext = target.getContext()
            // Read from the platform's own dimen resource by name, or 0 when the view has no
            // context.
            val navBarHeight = if (targetContext == null) {
                0
            } else {
                val resources = targetContext.getResources()
                resources.getDimensionPixelSize(
                    resources.getIdentifier("navigation_bar_height", "dimen", "android")
                )
            }
            helper.navBarHeight = navBarHeight
            helper.decorView = decorView
            val listener = KeyboardLayoutListener(helper, decorView, target, keyboardCallback)
            // Kept in the helper so onDestroyView can remove this exact listener.
            helper.layoutListener = listener
            decorView.addOnLayoutChangeListener(listener)
        }

        // 仅当为第一个 Tab 且首次进入时，延迟处理输入框
        val tabPos = arguments?.getInt("tab_position", -1) ?: -1
        if (tabPos == 0 && !initialTabScrolled) {
            val editText = binding!!.messageEditText
            editText?.postDelayed(EditTextDelayedAction(24, editText), 300)
            initialTabScrolled = true
        }
        collectFlows()
        binding!!.sendButton.setOnClickListener(ChatClickListener(this, 0))
        binding!!.messageEditText.addTextChangedListener(MessageInputWatcher(this))
        binding!!.messageListView.addOnScrollListener(MessageListScrollListener(1, this))
        // viewLifecycleOwner's scope cancels these when the view is destroyed. A recreated view
        // launches them again.
        CoroutineBuilders.launch(
            LifecycleViewHelpers.lifecycleScope(viewLifecycleOwner), null, 0,
            DraftCollectTask(this, null), 3
        )
        CoroutineBuilders.launch(
            LifecycleViewHelpers.lifecycleScope(viewLifecycleOwner), null, 0,
            ReadStateCollectTask(this, null), 3
        )
        // ========== 图片选择：相机 + 相册 ==========
        if (getActivity() != null) {
            // The launchers are created only while the fragment is attached to an activity, and
            // once per fragment: a view created again keeps them.
            if (cameraLauncher == null) cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture(), ChatResultCallback(this, 0))
        }
        if (getActivity() != null) {
            if (galleryLauncher == null) galleryLauncher = registerForActivityResult(PickImagesContract(0), ChatResultCallback(this, 1))
        }
        binding!!.imgCamera.setOnClickListener(ChatClickListener(this, 1))
        binding!!.imgPicture.setOnClickListener(ChatClickListener(this, 2))
        getActivity()?.let { activity ->
            imagesAdapter = SelectedImagesAdapter(activity, selectedImages, ImageItemCallback(this, 1))
            binding!!.imagesLayout.setAdapter(imagesAdapter)
        }

        // Uses the fragment's own scope, not the view's, so the task lives until the fragment is
        // destroyed. It is started again on each onViewCreated.
        loadInitialData()
        // 申请存储读写权限
        getActivity()?.let { activity ->
            if (ContextCompat.checkSelfPermission(
                    activity,
                    writeStoragePermission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Both storage permissions go in one request, as a second launch while the first
                // is pending would be dropped; read alone is requested when only it is missing.
                permissionLauncher.launch(arrayOf(writeStoragePermission, readStoragePermission))
            } else if (ContextCompat.checkSelfPermission(
                    activity,
                    readStoragePermission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(arrayOf(readStoragePermission))
            }
        }

    }

    /**
     * 从 arguments 中解析角色和 tab 参数
     *  */
    fun parseArguments() {
        // Returns without changing anything if the bundle or any required string is missing. id
        // and extra_type default to 0 through getInt, and greeting may stay null.
        val bundle = arguments ?: return
        val id = bundle.getInt("id")
        val roleName = bundle.getString("role") ?: return
        val type = bundle.getString("type") ?: return
        val icon = bundle.getString("icon") ?: return
        val questionTemplate = bundle.getString("questionTemplate") ?: return
        val greeting = bundle.getString("greeting")
        val extraType = bundle.getInt("extra_type")

        this.chatRole = ChatRole(id, type, roleName, questionTemplate, icon, greeting = greeting).apply {
            this.extraType = extraType
        }
        // A missing key gives 0 here, not -1.
        this.chatTabId = bundle.getLong("CHAT_TAB_ID")
    }

    /**
     * Runs InitialDataTask in the fragment's lifecycle scope.
     */
    fun loadInitialData() {
        CoroutineBuilders.launch(
            LifecycleViewHelpers.lifecycleScope(this), null, 0,
            InitialDataTask(this, null), 3
        )
    }

    /**
     * Collects subscription and ad-skip updates only while the view exists.
     */
    fun collectFlows() {
        CoroutineBuilders.launch(
            LifecycleViewHelpers.lifecycleScope(viewLifecycleOwner), null, 0,
            SubscriptionCollectTask(this, null), 3
        )
        CoroutineBuilders.launch(
            LifecycleViewHelpers.lifecycleScope(viewLifecycleOwner), null, 0,
            AdSkippedCollectTask(this, null), 3
        )
    }

    fun updateInputState() {
        // Removing focusability and setting TYPE_NULL together keep the soft keyboard from
        // opening.
        if (isReadOnly) {
            binding!!.sendButton.setEnabled(false)
            val editText = binding!!.messageEditText
            editText.setFocusable(false)
            editText.setFocusableInTouchMode(false)
            editText.setInputType(InputType.TYPE_NULL)
        } else {
            // Restores the same blank-text rule used in onViewCreated.
            binding!!.sendButton.setEnabled(!binding!!.messageEditText.getText().toString().isBlank())
            val editText = binding!!.messageEditText
            editText.setFocusable(true)
            editText.setFocusableInTouchMode(true)
            editText.setInputType(InputType.TYPE_CLASS_TEXT)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the role as a bundle plus the tab id, under the key parseArguments reads from the
        // arguments.
        outState.putAll(AppHelpers.chatRoleToBundle(chatRole))
        outState.putLong("CHAT_TAB_ID", chatTabId)
        // The tab id goes through toInt(), which keeps only the low 32 bits of a larger Long.
        val unFinishMessage = messageAdapter.findPendingBotMessage()
        unFinishMessage?.let { message ->
            PendingMessageStore.save(message, messageAdapter.fragment.chatTabId.toInt(), messageAdapter.currentState())
        }
    }

    override fun onResume() {
        super.onResume()
        populateInitialMessages()
        // 寻找上次直接返回时还未发出去的消息，重新发送
        val unFinishMessage = messageAdapter.findPendingBotMessage()
        unFinishMessage?.let { message ->
            if (hasPendingMessage) {
                hasPendingMessage = false
                messageSender.send(message)
                messageSender.fragment.updateInputState()
            }
        }
        // 已有消息时检查订阅引导卡片
        if (isInitialMessagesLoaded) {
            checkPremiumGuide()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stores the unfinished bot message the same way onSaveInstanceState does, so either path
        // leaves it saved.
        val unFinishMessage = messageAdapter.findPendingBotMessage()
        unFinishMessage?.let { message ->
            PendingMessageStore.save(message, messageAdapter.fragment.chatTabId.toInt(), messageAdapter.currentState())
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 偏好中的标记为 true 且无会员权益时，添加订阅引导卡片
     */
    fun checkPremiumGuide() {
        val preferences = viewModel.preferences
        // An absent preference reads as false, so no card is added.
        if ((preferences.get(preferences.sendLimitReachedKey, false) as Boolean) && !viewModel.hasPremiumAccess()) {
            addPremiumGuideCard()
        }
    }

}
