package app.core

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.tordevio.almetra.ui.home.HomeTabLayout
import com.tordevio.almetra.ui.home.SelectGptView

/** The views of layout activity_home that HomeActivity binds. */
class HomeBinding(
    val root: ConstraintLayout,
    val addRoleBtn: AppCompatImageView,
    val appName: TextView,
    val btnSelectGpt: ConstraintLayout,
    val chatTitleContainer: ConstraintLayout,
    val content: ConstraintLayout,
    val pager: ViewPager2,
    val selectGptView: SelectGptView,
    val setting: AppCompatImageView,
    val tabContainer: ConstraintLayout,
    val tabGroup: LinearLayoutCompat,
    val tabLayout: HomeTabLayout,
    val txtGptTitle: TextView,
)
