package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.AccountRepository

/** The logins saved on this device, for the drawer's account header. */
class AccountViewModel : ViewModel() {
    val accounts: LiveData<List<UnPwRealm>> = AccountRepository.accountsLiveData
}
