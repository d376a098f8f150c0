package pdb.app.fundation.award

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import unnamed.AwardSource
import unnamed.UserAwardComposables

/** The award centre (opened from the profile tab's award icon): the awards the user holds. */
class UserAwardCenterActivity : AppCompatActivity() {
    private val viewModel: AwardConsumeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UserContext.isLoggedIn()) {
            Router.toLogin()
            finish()
            return
        }
        val me = UserContext.get()
        viewModel.consumeGroup(AwardSource.USER, me, null, null, null)
        setContent {
            val awards = viewModel.state.collectAsState().value?.groups.orEmpty().flatMap { it.awards }
            LazyColumn(Modifier.fillMaxSize().background(colorResource(R.color.content_bg))) {
                item { Column(content = UserAwardComposables.myAwardsHeader, modifier = Modifier) }
                items(awards) { award ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
                        AsyncImage(model = award.preview, contentDescription = award.name, modifier = Modifier.padding(end = 12.dp))
                        Text(text = "${award.name} ×${award.num}", color = colorResource(R.color.gray_01))
                    }
                }
                item(content = UserAwardComposables.bottomGap)
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserAwardCenterActivity::class.java))
        }
    }
}
