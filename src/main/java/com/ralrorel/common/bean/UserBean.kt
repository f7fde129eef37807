package com.ralrorel.common.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.screen.SpUtil

class UserBean {

    /**
     * 用户名称
     */
    var name: String? = null

    /**
     * 用户密码
     */
    var password: String? = null


    companion object {
        const val P_KEY = "P_KEY"

        const val N_KEY = "N_KEY"

        const val HISTORY_KEY = "USER_HISTORY" // 存储历史访问的用户

        private val gson: Gson = Gson()

        /**
         * 加载用户信息
         */
        @JvmStatic
        fun load(): UserBean {
            val userBean = UserBean()
            userBean.name = SpUtil.getString(N_KEY, "")
            userBean.password = SpUtil.getString(P_KEY, "")
            return userBean
        }

        fun save(name: String, password: String) {
            // 保存当前用户信息
            SpUtil.put(N_KEY, name)
            SpUtil.put(P_KEY, password)
            // 更新历史记录
            val history = loadHistory()
            history.removeAll { it.name == name } // 移除已有的相同用户
            val user = UserBean().apply {
                this.name = name
                this.password = password
            }

            // 添加到历史记录
            history.add(0, user) // 添加到列表首位

            // 限制历史记录数量
            if (history.size > 10) {
                history.subList(10, history.size).clear() // 限制最多保存 10 个
            }

            saveHistory(history)
        }

        /**
         * 加载历史访问用户列表
         */
        @JvmStatic
        fun loadHistory(): MutableList<UserBean> {
            val historyJson = SpUtil.getString(HISTORY_KEY, null)
            return if (historyJson.isNullOrBlank()) {
                mutableListOf() // 返回空的可变列表
            } else {
                try {
                    val type = object : TypeToken<List<UserBean>>() {}.type
                    @Suppress("UNCHECKED_CAST")
                    val parsedList = gson.fromJson(historyJson, TypeToken.get(type)) as List<UserBean>?
                    parsedList?.toMutableList() ?: mutableListOf() // 确保为非空
                } catch (e: Exception) {
                    mutableListOf() // 发生异常时返回空列表
                }
            }
        }


        /**
         * 保存历史访问用户列表的 JSON 字符串
         */
        private fun saveHistory(history: List<UserBean>) {
            val historyJson = gson.toJson(history) // 直接序列化
            SpUtil.put(HISTORY_KEY, historyJson)
        }


        /**
         * 删除所有的历史访问用户列表
         */
        fun clearHistory() {
            SpUtil.put(HISTORY_KEY, null) // 清空历史记录
        }


        /**
         * 清除用户信息
         */
        @JvmStatic
        fun clear() {
            SpUtil.put(N_KEY, null)
            SpUtil.put(P_KEY, null)
        }

        /**
         * 用户是否已经登录
         */
        fun isLogin(): Boolean {
            val name = SpUtil.getString(N_KEY, null)
            return name != null
        }
    }
}
