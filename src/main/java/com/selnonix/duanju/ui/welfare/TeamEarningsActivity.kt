/*
 * Shows the user's team members, loaded one page at a time from a remote API. onCreate wires the
 * two buttons and requests the first page through reload. reload calls indexRecord on the
 * lifecycle scope and passes a successful result to renderRecord. renderRecord fills the summary
 * counters and the "no more" and empty indicators, then appends a row and a divider for each
 * member through addMemberView. The page and lastPage fields are shared between the request step
 * and the render step.
 */
package com.selnonix.duanju.ui.welfare

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.selnonix.duanju.R
import com.selnonix.duanju.data.model.TeamMember
import com.selnonix.duanju.data.model.TeamRecord
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.databinding.ActivityTeamEarningsBinding

import app.coin.ImageLoader
import app.coin.showToast

import kotlinx.coroutines.launch

/**
 * 团队收益 - 显示团队成员列表
 */
class TeamEarningsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTeamEarningsBinding
    private val apiService = ApiClient.api

    /**
     * page is sent in the request body, and lastPage is set from each response; comparing the two
     * decides whether the "no more" hint shows.
     */
    private var page = 1
    private var lastPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTeamEarningsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.btnInvite.setOnClickListener { onInviteClick(it) }

        reload(reset = true)
    }

    /**
     * With reset true, page goes back to 1 and old rows are removed before the request, so rows
     * are not shown twice; with reset false, new rows are appended below the existing ones.
     */
    private fun reload(reset: Boolean) {
        if (reset) {
            page = 1
            binding.llMemberList.removeAllViews()
        }
        // The coroutine is cancelled with the activity, and any failure only shows a toast,
        // leaving the rows already shown in place.
        lifecycleScope.launch {
            try {
                val resp = apiService.indexRecord(ApiClient.toBody(mapOf("page" to page)))
                // Rendering needs both the success flag and non-null data; otherwise the server's
                // msg is shown instead.
                if (resp.isSuccess() && resp.data != null) {
                    renderRecord(resp.data, reset)
                } else {
                    showToast(this@TeamEarningsActivity, resp.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(this@TeamEarningsActivity, e.message)
            }
        }
    }

    private fun renderRecord(data: TeamRecord, reset: Boolean) {
        // Missing fields fall back to an empty list, a total of 0 and lastPage 0.
        val list = data.list?.data ?: emptyList()
        val total = data.list?.total ?: 0
        lastPage = data.list?.lastPage ?: 0

        // 收益统计暂显示为 0，成员数取自接口 total
        binding.tvYesterdayEarnings.text = "0"
        binding.tvTotalEarnings.text = "0"
        binding.tvMemberCount.text = total.toString()

        // "没有更多数据" 提示（当前页为最后一页且本次有数据时）
        binding.tvNoMore.visibility = if (list.isNotEmpty() && page >= lastPage) View.VISIBLE else View.GONE

        // An empty result shows the empty layout only on reset, so an empty later page leaves
        // earlier rows visible.
        if (list.isNullOrEmpty()) {
            if (reset) binding.layoutEmpty.visibility = View.VISIBLE
            return
        }
        binding.layoutEmpty.visibility = View.GONE

        for (member in list) {
            addMemberView(member)
        }
    }

    private fun addMemberView(member: TeamMember) {
        // Passing the container gives the row its layout params, and attachToRoot false defers
        // adding it until its fields are filled.
        val itemView: View = layoutInflater.inflate(R.layout.item_team_member, binding.llMemberList, false)

        // The name falls back from nickname to mobile, then to a placeholder.
        itemView.findViewById<TextView>(R.id.tv_nickname).text = member.nickname ?: member.mobile ?: "未知用户"
        itemView.findViewById<TextView>(R.id.tv_join_time).text = "加入于 ${member.createtime ?: "-"}"
        // 成员 booktime
        itemView.findViewById<TextView>(R.id.tv_booktime).text = (member.booktime ?: 0).toString()

        // 加载头像
        ImageLoader.loadImage(itemView.findViewById(R.id.iv_avatar), member.avatar)

        // 分割线
        val divider = View(this).apply {
            // Full width and one pixel tall, added after every row, including the last.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1
            )
            setBackgroundColor(resources.getColor(R.color.divider_color, null))
        }

        binding.llMemberList.addView(itemView)
        binding.llMemberList.addView(divider)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onInviteClick(view: View) {
        // 跳转到邀请好友
        startActivity(Intent(this, InviteFriendsActivity::class.java))
    }
}
