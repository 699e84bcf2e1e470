package com.tordevio.almetra.db

import app.core.ChatMessageStore
import app.core.ChatRoleStore
import app.core.DatabaseOpenDelegate
import app.core.Holder
import app.core.ResourceHolder
import java.util.Collections
import app.core.hn3
import app.core.me1
import app.core.up6
import app.core.xs7
import app.core.xx4
import app.core.zs7
import app.core.a
import app.core.b
import app.core.c

public class AppDataBase_Impl : AppDataBase() {
  /**
   * Each store is built on first request and reused afterwards. The default lazy mode is
   * synchronized, so concurrent callers share one instance.
   */
  private val _chatRoleDao: Lazy<ChatRoleStore> = lazy {
    ChatRoleStore(this)
  }


  private val _chatTabDao: Lazy<Holder> = lazy {
    Holder(this)
  }

  private val _chatMessageDao: Lazy<ChatMessageStore> = lazy {
    ChatMessageStore(this)
  }

  private val _chatRoleExtensionDao: Lazy<ResourceHolder> = lazy {
    ResourceHolder(this)
  }

  public override fun e(config: me1): zs7 {
    val _openCallback: DatabaseOpenDelegate = DatabaseOpenDelegate(this, 5, 1)
    // Both strings are passed through unchanged to up6.
    val _config: up6 = up6(config, _openCallback, "0f89960fac9265671dc405a8a6de3141", "1dd967cf9067cdd8fb3826b04f09f392")
    return config.c.c(xs7(config.a, config.b, _config, false, false))
  }

  public override fun d(): hn3 {
    // Both maps start empty, so no shadow or view tables are registered.
    var _shadowTablesMap: MutableMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // These four table names should stay in step with the four stores exposed below.
    return hn3(this, _shadowTablesMap, _viewTables, "chat_role","chat_message","chat_tab","chat_role_extension")
  }

  /**
   * Always returns an empty list.
   */
  public override fun f(autoMigrationSpecs: LinkedHashMap<*, *>): List<xx4> = buildList<xx4> {
  }

  public override fun h(): Set<Class<out Any>> = HashSet<Class<out Any>>()

  /**
   * Each of the four store classes is registered with an empty list.
   */
  public override fun i(): Map<Class<*>, List<Class<*>>> {
    val map = HashMap<Class<*>, List<Class<*>>>()
    map[ChatRoleStore::class.java] = Collections.emptyList()
    map[Holder::class.java] = Collections.emptyList()
    map[ChatMessageStore::class.java] = Collections.emptyList()
    map[ResourceHolder::class.java] = Collections.emptyList()
    return map
  }

  public override fun chatMessageDao(): ChatMessageStore = _chatMessageDao.value

  public override fun chatRoleDao(): ChatRoleStore = _chatRoleDao.value

  public override fun chatTabDao(): Holder = _chatTabDao.value

  public override fun chatRoleExtensionDao(): ResourceHolder = _chatRoleExtensionDao.value
}
