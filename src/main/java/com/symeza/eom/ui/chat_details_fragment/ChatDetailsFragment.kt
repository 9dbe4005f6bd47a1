package com.symeza.eom.ui.chat_details_fragment
