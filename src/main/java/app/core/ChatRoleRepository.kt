/*
 * Keeps chat roles, chat tabs and messages in the app database. initRoles seeds the default roles
 * and tabs on an empty database and pairs each tab with its role. updateRoles opens tabs for
 * server roles not yet stored, then merges the server list into the role table; the new tab-role
 * pairs reach observers through the tabs LiveData. Writes that return at once (tab order, deletes,
 * messages) run in scope.
 */
package app.core

import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.db.AppDataBase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Process-wide holder for chat roles and tabs. database (AIChatApplication sets it) must be assigned before any
 * method that reaches a DAO, or the lateinit read throws.
 */
object ChatRoleRepository {

    lateinit var database: AppDataBase

    /**
     * Seed data, written only while the role table is empty and used to build the first tabs;
     * roleId 0 plus 23 to 38 makes seventeen roles.
     */
    private val defaultRoles = listOf(
        ChatRole(
            roleId = 0,
            type = "Default",
            role = "Chat Bot",
            questionTemplate = "",
            icon = "https://cdn.rolegallery.example/images/roles/default.webp"
        ),

        ChatRole(
            roleId = 23,
            type = "Business & Marketing",
            role = "Digital Marketing Strategy",
            questionTemplate = "I want to sell shoes, how are digital marketing strategies determined and how are these strategies applied? Can you briefly explain in 1 paragraph?",
            icon = "https://cdn.rolegallery.example/images/roles/digital-marketing-strategy.png"
        ),

        ChatRole(
            roleId = 24,
            type = "Business & Marketing",
            role = "SEO Generator",
            questionTemplate = "Can you write me a short SEO friendly blog paragraph about the lifestyle of lions?",
            icon = "https://cdn.rolegallery.example/images/roles/seo-generator.png"
        ),

        ChatRole(
            roleId = 25,
            type = "Social",
            role = "Personal Stylist",
            questionTemplate = "My first request is “I have a formal event coming up and I need help choosing an outfit.”",
            icon = "https://cdn.rolegallery.example/images/roles/personal-stylist.png"
        ),
        ChatRole(
            roleId = 26,
            type = "Social",
            role = "Online Dating Coach",
            questionTemplate = "My first question is “How can I break the ice when meeting someone new?”",
            icon = "https://cdn.rolegallery.example/images/roles/online-dating-coach.png"
        ),
        ChatRole(
            roleId = 27,
            type = "Social",
            role = "Event Consultant",
            questionTemplate = "My first suggestion request is \"How to lose weight?\"",
            icon = "https://cdn.rolegallery.example/images/roles/event-consultant.png"
        ),

        ChatRole(
            roleId = 28,
            type = "Career",
            role = "Secure Password Generator",
            questionTemplate = "Generate a secure password by following these guidelines: length = 8, " +
                    "capitalized = 1, lowercase = 5, numbers = 2, special = 1.",
            icon = "https://cdn.rolegallery.example/images/roles/secure-password-generator.png"
        ),
        ChatRole(
            roleId = 29,
            type = "Career",
            role = "Interview Questions",
            questionTemplate = "Create a list of 5 questions for my interview with a product manager",
            icon = "https://cdn.rolegallery.example/images/roles/interview-questions.png"
        ),
        ChatRole(
            roleId = 30,
            type = "Career",
            role = "Career Counselor",
            questionTemplate = "My first request is “I want to advise someone who wants to pursue a potential career in software engineering.”",
            icon = "https://cdn.rolegallery.example/images/roles/career-counselor.png"
        ),

        ChatRole(
            roleId = 31,
            type = "Career",
            role = "Self-Help Book",
            questionTemplate = "My first request is “I need help staying motivated during difficult times.”",
            icon = "https://cdn.rolegallery.example/images/roles/self-help-book.png"
        ),
        ChatRole(
            roleId = 32,
            type = "Career",
            role = "Statistician",
            questionTemplate = "My first question is \"What is a normal distribution and how is it used " +
                    "in statistics?\"",
            icon = "https://cdn.rolegallery.example/images/roles/statistician.png"
        ),
        ChatRole(
            roleId = 33,
            type = "Career",
            role = "Interview Simulation",
            questionTemplate = " The position I want to apply for is Senior Fashion Designer.",
            icon = "https://cdn.rolegallery.example/images/roles/interview-simulation.png"
        ),

        ChatRole(
            roleId = 34,
            type = "Career",
            role = "Financial Planning",
            questionTemplate = "My first sentence is “My monthly savings are 3K dollars, how can I manage this money for my e-commerce venture?”",
            icon = "https://cdn.rolegallery.example/images/roles/financial-planning.png"
        ),
        ChatRole(
            roleId = 35,
            type = "Health & Nutrition",
            role = "Dietitian",
            questionTemplate = "I would like to design a bodybuilder recipe for 2 people that has approximate 500 calories per serving and has a low glycemic index. Can you please provide a suggestion?",
            icon = "https://cdn.rolegallery.example/images/roles/dietitian.png"
        ),
        ChatRole(
            roleId = 36,
            type = "Health & Nutrition",
            role = "Lifet Coach",
            questionTemplate = "My first request is “I need help developing healthier habits for managing stress.”",
            icon = "https://cdn.rolegallery.example/images/roles/life-coach.png"
        ),

        ChatRole(
            roleId = 37,
            type = "Act",
            role = "J.K.Rowling-style Story Writer",
            questionTemplate = "The topic of this passage is “Luna's journey into a dark forest”.",
            icon = "https://cdn.rolegallery.example/images/roles/jkrowling-style-short-story-writer.png"
        ),
        ChatRole(
            roleId = 38,
            type = "Act",
            role = "Act as Neo from The Matrix",
            questionTemplate = "My first message is “Hi Neo.”",
            icon = "https://cdn.rolegallery.example/images/roles/act-as-neo-from-the-matrix.png"
        )
    )

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the empty handler
     * swallows uncaught exceptions from launched writes, so a failing DAO call is neither rethrown
     * nor reported.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
        }
    )

    // Stored roles missing from the given list are kept, marked with extraType -1.
    private suspend fun mergeRoles(roleList: List<ChatRole>) {
        // Membership goes by ChatRole equality, so a stored role counts as present only when it
        // equals an entry of roleList.
        val rolesSet = roleList.toSet()
        val defaultDao = database.chatRoleDao()
        // Unmatched stored roles get extraType -1 on the fetched objects, and the whole server
        // list is appended after them, so one insertChatRoles call writes both. Example: stored 0,
        // 23 and 40 against a list equal to 0 and 23 writes 40 marked -1, then 0 and 23.
        val newRoles = defaultDao.getAllChatRoles().filterNot { role -> rolesSet.contains(role) }
            .onEach {
                it.extraType = -1
            }.plus(roleList)

        val defaultRolesDao = database.chatRoleDao()
        defaultRolesDao.insertChatRoles(newRoles)
    }

    private suspend fun insertDefaultsIfEmpty() {
        val defaultDao = database.chatRoleDao()
        // Seeds only an empty table, so after the first run stored roles, including those merged
        // from the server, are never overwritten by defaultRoles here.
        if (defaultDao.getAllChatRoles().isEmpty()) {
            val defaultRolesDao = database.chatRoleDao()
            defaultRolesDao.insertChatRoles(defaultRoles)
        }
    }

    private suspend fun loadChatTabs(): List<ChatTab> {
        val chatEntityDao = database.chatTabDao()
        val tabs = chatEntityDao.queryChatTabs()
        // Stored tabs are returned as they are; default tabs are seeded only when none exist.
        if (tabs.isNotEmpty()) {
            return tabs
        }
        // seq++ hands out orders 0, 1, 2 and so on in defaultRoles order, so roleId 0 gets order 0
        // and roleId 38 gets 16.
        var seq = 0L
        chatEntityDao.insertChatTabs(defaultRoles.map { ChatTab(roleId = it.roleId, order = seq++) })
        // Re-queries so the caller gets the stored rows with their assigned ids, not the objects
        // just built.
        return chatEntityDao.queryChatTabs()
    }

    private suspend fun syncTabIds(tabList: List<ChatRole>) {
        val chatRoles = database.chatRoleDao().getAllChatRoles()
        val chatRoleIds = chatRoles.map { it.roleId }
        // Only server roles whose roleId is absent from the stored roles get a tab, each with
        // order 1. Example: stored ids 0 and 23 to 38 and a server list holding 23 and 40 open one
        // tab, for 40.
        val newTabList = tabList.filterNot { chatRoleIds.contains(it.roleId) }
            .map { ChatTab(roleId = it.roleId, order = 1L) to it }
        if (newTabList.isEmpty()) {
            return
        }
        val chatTabs: List<ChatTab> = newTabList.map { it.first }
        val chatEntityDao = database.chatTabDao()
        val result = chatEntityDao.insertChatTabs(chatTabs)
        // insertChatTabs returns one row id per inserted tab; on a count mismatch the error is
        // reported, no ids are assigned and nothing is posted.
        if (newTabList.size != result.size) {
            ErrorReporter.getInstance().recordException(RuntimeException("NewTabList size ${newTabList.size} not match ids size ${result.size}"))
        } else {
            // Ids are matched by position, so the returned ids must follow the order of chatTabs.
            for (index in newTabList.indices) {
                newTabList[index].first.id = result[index].toInt()
            }
            // Observers of tabs receive only the newly opened pairs, not the full tab list.
            tabs.post(newTabList)
        }
    }

    fun saveTabOrder(data: ArrayList<Pair<ChatTab, ChatRole>>) {
        val chatTabs = ArrayList<ChatTab>()
        // Each tab's position becomes its index in data, so tabs A, B, C get 0, 1, 2. The tabs are
        // changed in place before the launch, so callers see the new positions at once while the
        // write runs later on IO.
        data.forEachIndexed { index, pair ->
            val chatTab = pair.first
            chatTab.position = index
            chatTabs.add(chatTab)
        }
        scope.launch {
            updateTabOrder(chatTabs)
        }
    }

    fun insertMessage(message: ChatMessage, tabId: Int, chatRole: ChatRole) {
        // Returns at once; the save runs on the main dispatcher and waits on saveLock, so
        // concurrent inserts are stored one after another.
        scope.launch(Dispatchers.Main) {
            saveMessage(message = message, tabId = tabId, extraType = chatRole.extraType)
        }
    }

    suspend fun insertTab(role: ChatRole): Pair<ChatTab, ChatRole>? {
        // runCatching turns any failure, including an unassigned database, into null, so callers
        // must handle a missing tab.
        return runCatching {
            val chatTab = ChatTab(roleId = role.roleId)
            val chatEntityDao = database.chatTabDao()
            val tabId = chatEntityDao.insertChatTab(chatTab)
            // The generated row id becomes the tab's id, so the returned pair carries its stored
            // id.
            chatTab.id = tabId.toInt()
            chatTab to role
        }.getOrNull()
    }

    suspend fun loadMessages(tabId: Long): List<ChatMessage> {
        // Messages still marked STREAMING or LOADING are returned as FINISHED; the change is made
        // only on the returned objects and is not written back.
        return database.chatMessageDao().getMessages(tabId.toInt()).map {
            if (it.status == MessageStatus.STREAMING || it.status == MessageStatus.LOADING) {
                it.status = MessageStatus.FINISHED
            }
            it
        }
    }

    var initialized = false

    /** The chat tabs with their roles; null until ChatRoleInitTask has loaded them. */
    var roles: List<Pair<ChatTab, ChatRole>>? = null

    /** Callbacks waiting for [roles]; ChatRoleInitTask runs them once the tabs are loaded. */
    val pendingCallbacks = ArrayList<(Any?) -> Unit>()

    /** Stores the default roles, then loads the chat tabs with their roles (ChatRoleInitTask). */
    suspend fun initRoles(): List<Pair<ChatTab, ChatRole>> {
        // Defaults go in first, so on a fresh database the seeded tabs have roles to pair with.
        insertDefaultsIfEmpty()
        // Roles are indexed by roleId, so each tab needs one lookup; a tab whose roleId has no
        // stored role is dropped by mapNotNull. Example: tabs for 0 and 40 with only role 0 stored
        // give one pair.
        val byId = database.chatRoleDao().getAllChatRoles().associateBy { it.roleId }
        val loaded = loadChatTabs().mapNotNull { tab -> byId[tab.roleId]?.let { tab to it } }
        // Only roles is set here; this method does not run pendingCallbacks.
        roles = loaded
        return loaded
    }

    /** The server's role list (RoleUpdateTask): roles new to the table open as tabs, then the table is merged. */
    suspend fun updateRoles(roleList: List<ChatRole>) {
        // Must run before mergeRoles: it compares against the role table as it was before the
        // server list is written. Run the other way round, every server role would already look
        // stored and no tab would open.
        syncTabIds(roleList)
        mergeRoles(roleList)
    }

    /** The stored roles (with the server's merged in by the refresh) and their last chat times, for the role list. */
    suspend fun loadRolesWithLastChat(): List<RoleWithExtra> {
        return database.chatRoleDao().getChatRolesWithExtra()
    }

    /** Removes a closed tab from chat_tab. */
    fun deleteTab(tab: ChatTab) {
        // Returns before the delete runs; a failed delete is swallowed by the scope's handler.
        scope.launch { database.chatTabDao().deleteTab(tab) }
    }

    /** The tabs' new order, written to chat_tab. */
    private suspend fun updateTabOrder(chatTabs: List<ChatTab>) = database.chatTabDao().updateTabOrder(chatTabs)

    /** Stores [message] in its tab and gives it the new row id. */
    private val saveLock = kotlinx.coroutines.sync.Mutex()

    /** Saves run one at a time, so a message saved again (each streamed update) replaces its own row. */
    private suspend fun saveMessage(message: ChatMessage, tabId: Int, extraType: Int) = saveLock.withLock {
        // tabId is set before the insert so the row is stored under its tab, and the returned row
        // id is written back into the same message object.
        message.tabId = tabId
        message.id = database.chatMessageDao().insert(message).toInt()
    }

    /** New tabs with their roles, for the home screen's tab row. */
    val tabs = androidx.lifecycle.MutableLiveData<List<Pair<ChatTab, ChatRole>>>()
    /**
     * postValue hands the value to the main thread, so syncTabIds can publish from IO; if several
     * posts land before it runs, observers get only the last.
     */
    private fun androidx.lifecycle.MutableLiveData<List<Pair<ChatTab, ChatRole>>>.post(value: List<Pair<ChatTab, ChatRole>>) = postValue(value)
    val tabList = ArrayList<Pair<ChatTab, ChatRole>>()

}
