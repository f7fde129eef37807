/*
 * Stores the current user's name and password under two preference keys through SpUtil. It also
 * keeps a newest-first list of at most ten earlier logins as one JSON string under a third key.
 * save writes the current pair, then reads the list with loadHistory, moves the user to the head
 * and writes the list back. load and isLogin read the current keys, and clear and clearHistory
 * reset them. One Gson instance in the companion both reads and writes the list.
 */
package com.ralrorel.common.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.screen.SpUtil

class UserBean {

    /**
     * User name
     */
    var name: String? = null

    /**
     * User password
     */
    var password: String? = null


    companion object {
        const val P_KEY = "P_KEY"

        const val N_KEY = "N_KEY"

        const val HISTORY_KEY = "USER_HISTORY" // stores the users who logged in before

        private val gson: Gson = Gson()

        /**
         * Loads the current user
         */
        @JvmStatic
        fun load(): UserBean {
            val userBean = UserBean()
            // The default passed here is an empty string, while isLogin passes null for the same
            // key.
            userBean.name = SpUtil.getString(N_KEY, "")
            userBean.password = SpUtil.getString(P_KEY, "")
            return userBean
        }

        fun save(name: String, password: String) {
            // Store the current user
            SpUtil.put(N_KEY, name)
            SpUtil.put(P_KEY, password)
            // Update the history
            val history = loadHistory()
            // Entries match by name only, so logging in again replaces the stored password. For
            // example, history [b, a] followed by save(a) gives [a, b], not [a, b, a].
            history.removeAll { it.name == name } // drop an existing entry of the same user
            val user = UserBean().apply {
                this.name = name
                this.password = password
            }

            // Add to the history
            history.add(0, user) // at the head of the list

            // Limit the size of the history
            if (history.size > 10) {
                // Clearing the subList view removes that tail from the backing list. With 11
                // entries, index 10 is dropped and 10 entries remain.
                history.subList(10, history.size).clear() // keep at most 10
            }

            saveHistory(history)
        }

        /**
         * Loads the list of users who logged in before
         */
        @JvmStatic
        fun loadHistory(): MutableList<UserBean> {
            val historyJson = SpUtil.getString(HISTORY_KEY, null)
            return if (historyJson.isNullOrBlank()) {
                mutableListOf() // an empty mutable list
            } else {
                try {
                    // The anonymous TypeToken subclass keeps the generic List<UserBean> type, so
                    // Gson builds UserBean elements instead of maps.
                    val type = object : TypeToken<List<UserBean>>() {}.type
                    @Suppress("UNCHECKED_CAST")
                    val parsedList = gson.fromJson(historyJson, TypeToken.get(type)) as List<UserBean>?
                    parsedList?.toMutableList() ?: mutableListOf() // never null
                } catch (e: Exception) {
                    mutableListOf() // an empty list when parsing fails
                }
            }
        }


        /**
         * Stores the list of users who logged in before as a JSON string
         */
        private fun saveHistory(history: List<UserBean>) {
            val historyJson = gson.toJson(history) // serialised as is
            SpUtil.put(HISTORY_KEY, historyJson)
        }


        /**
         * Deletes the whole list of users who logged in before
         */
        fun clearHistory() {
            SpUtil.put(HISTORY_KEY, null) // clears the history
        }


        /**
         * Clears the current user
         */
        @JvmStatic
        fun clear() {
            SpUtil.put(N_KEY, null)
            SpUtil.put(P_KEY, null)
        }

        /**
         * Whether a user has logged in
         */
        fun isLogin(): Boolean {
            val name = SpUtil.getString(N_KEY, null)
            // Only the name key is checked here, and the password is never read.
            return name != null
        }
    }
}
